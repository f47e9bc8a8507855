/*
 * Renders a list of orders, one row per order, each showing order number, amount, time, a status
 * label and a horizontal strip of product thumbnails. The caller sets the role and the order list,
 * and every getView stamps that role onto the order it draws. The thumbnail strip is filled from
 * the order's getCurrentBoothProduct, chosen by the order's buyer flag. Rows and thumbnail cells
 * are recycled through one shared holder class, and each row keeps its own thumbnail adapter,
 * which is re-pointed at the new order's products when the row is reused. Tapping a row hands the
 * order to the details module through a static field and asks for the next screen.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalrator.apps.a.AppColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class LazyBossOrderAdapter extends BaseAdapter {
    /**
     * Raw list of OrderResponseItem. getView casts each element to that type, so any other type
     * fails when the row is drawn.
     */
    private List showOrders;
    Context context;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Thumbnail side length, four fifteenths of the screen width in integer math: for a 1080 px
     * screen, 1080 * 4 / 15 = 288. It also sets the height of the strip and the size of each
     * square thumbnail.
     */
    private int goodsIconImgHeight = SpotliveTabBarRootActivity.getScreenWidth() * 4 / 15;
    /**
     * Applied to every order in getView, so a change only takes effect for rows drawn afterwards.
     */
    private int role = OrderResponseItem.isBuyer;

    public LazyBossOrderAdapter(Context context) {
        super();
        this.context = context;
        // Shared by every row: the strip wraps its width but is fixed to the thumbnail height.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, goodsIconImgHeight);
        showOrders = new ArrayList();

    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Stores the reference without copying it. The list redraws only after notifyDataSetChanged,
     * and a null list would make getCount throw.
     */
    public void setOrders(List showOrders) {
        this.showOrders = showOrders;
    }

    @Override
    public int getCount() {
        return showOrders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order, and getItemId likewise returns a constant 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // On first use a row inflates the layout, looks up its views once, applies the highlight
        // colour and hides the cancel button. Recycled rows take the holder from the tag, so these
        // one-time settings carry over.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, ResourceIds.get("R.layout.shop_order_list"), null);
            viewHolder.orderNumber = (TextView_Login) convertView.findViewById(ResourceIds.get("R.id.shop_order_number"));
            viewHolder.orderMoney = (TextView_Login) convertView.findViewById(ResourceIds.get("R.id.shop_order_money"));
            viewHolder.orderTime = (TextView_Login) convertView.findViewById(ResourceIds.get("R.id.shop_order_time"));
            viewHolder.orderStatus = (TextView_Login) convertView.findViewById(ResourceIds.get("R.id.shop_order_status"));
            viewHolder.cancel_order = (AyButton) convertView.findViewById(ResourceIds.get("R.id.shop_order_cancle"));
            viewHolder.orderStatus_title = (TextView_Login) convertView.findViewById(ResourceIds.get("R.id.shop_order_status_title"));
            viewHolder.orderStatus.setTextColor(AppColors.highlight);
            viewHolder.cancel_order.setVisibility(View.GONE);
            viewHolder.horizontalListView = (HorizontalListView) convertView.findViewById(ResourceIds.get("R.id.shop_order_icon_list"));
            viewHolder.horizontalListView.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderResponseItem item = (OrderResponseItem) showOrders.get(position);
        // Changes the shared order object so that isBuyer below reflects the adapter's role.
        item.setRole(role);
        // A new listener is made on each bind, so the click captures the order now shown in this
        // row, not the one the row was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is debounced. The static orderClass is set before displayNextUi, so
                // the item is in place when the next screen is requested.
                if (AvoidDoubleClick.clickAble()) {
                    LazyBossOrderDetailsModule.orderClass = item;
                    MousekeTools.displayNextUi(null, null, 100107, "", null, SpotLiveEngine.userInfo, context);
                }
            }
        });
        viewHolder.orderTime.setText(ShopOrder.getStrTime(item.orderDate));
        viewHolder.orderNumber.setText(item.invoiceNumber);
        // The amount is joined as it is after the yuan sign, with no number formatting.
        viewHolder.orderMoney.setText("¥" + item.totalDue);
        viewHolder.orderStatus.setText(getOrderStateName(item));

        AyLog.d("TotalDue","没有totalDue"+item.totalDue);

        // Each row owns one thumbnail adapter, created on first bind. On reuse it only swaps the
        // product list and notifies, so the strip never keeps the previous order's products.
        if (viewHolder.hAdapter == null) {
            viewHolder.hAdapter = new HAdapter();
            viewHolder.hAdapter.setCurrentGoodsList(item.getCurrentBoothProduct(item.isBuyer()));
            viewHolder.horizontalListView.setAdapter(viewHolder.hAdapter);

        } else {
            viewHolder.hAdapter.setCurrentGoodsList(item.getCurrentBoothProduct(item.isBuyer()));
            viewHolder.hAdapter.notifyDataSetChanged();
        }

        return convertView;
    }

    /**
     * Service completion takes priority over everything else, and after that shipping codes are
     * checked before payment codes. For example, serviceStatus not complete, shippingStatus 24 and
     * paymentStatus 220 gives the delivering label, not the paid one. Any other combination
     * returns an empty string.
     */
    private String getOrderStateName(OrderResponseItem item) {
        String orderStateName = "";
        int paymentStatus = item.paymentStatus;
        int serviceStatus = item.serviceStatus;
        int shippingStatus = item.shippingStatus;
        if (serviceStatus == OrderResponseItem.complete) {// 已完成
            orderStateName = "已完成";
        } else {
            if (shippingStatus == 15) {
                orderStateName = "取货中";
            } else if (shippingStatus == 24) {
                orderStateName = "送货中";
            } else if (paymentStatus == 200) {
                orderStateName = "待付款";
            } else if (paymentStatus == 220) {
                orderStateName = "已付款";
            }
        }
        return orderStateName;
    }

    /**
     * Thumbnail adapter for one order's products. It is an inner class so it can read the outer
     * context and goodsIconImgHeight.
     */
    class HAdapter extends BaseAdapter {
        List products;
        LinearLayout.LayoutParams layoutParams;
        BitmapDisplaySize displaySize = new BitmapDisplaySize();

        /**
         * Requests square bitmaps of the thumbnail size and fixes each image to that square, with
         * equal margins on all four sides.
         */
        public HAdapter() {
            displaySize.setHeight(goodsIconImgHeight);
            displaySize.setWidth(goodsIconImgHeight);
            layoutParams = new LinearLayout.LayoutParams(goodsIconImgHeight, goodsIconImgHeight);
            int margins = (int) MousekeTools.getRightSize(3f, 2f, 4f);
            layoutParams.setMargins(margins, margins, margins, margins);

        }

        /**
         * Stores the reference only; on reused rows the outer adapter calls notifyDataSetChanged
         * after replacing it.
         */
        public void setCurrentGoodsList(List products) {
            this.products = products;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, ResourceIds.get("R.layout.user_order_list_h_list_item"), null);
                viewHolder.siv = (SpotliveImageView) convertView.findViewById(ResourceIds.get("R.id.user_order_list_h_img"));
                viewHolder.siv.setLayoutParams(layoutParams);
                convertView.setBackgroundColor(AppColors.light);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ResponseProduct responseProduct = (ResponseProduct) products.get(position);
            // Builds the image descriptor from the product image id, and the URL from the same
            // image's timestamp. The descriptor is kept in the holder and passed to the view
            // together with a fallback drawable.
            viewHolder.pis = MousekeTools.getImagePis(responseProduct.product.getProductImg().id + "", "0",
                    DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
            String url = MousekeTools.makeMerchantsImageUrl(responseProduct.product.getProductImg().ts, viewHolder.pis);

            viewHolder.siv.setImageUrl("true", url, viewHolder.pis, null, ResourceIds.get("R.drawable.no_image_icone"), true);
            return convertView;
        }
    }

    /**
     * One holder type serves both adapters: order rows fill the text, button, strip and hAdapter
     * fields, while thumbnail cells fill only siv and pis.
     */
    static class ViewHolder {
        SpotliveImageView siv;
        PostImageState pis;
        HAdapter hAdapter;
        TextView_Login orderNumber,orderStatus_title;
        TextView_Login orderMoney;
        TextView_Login orderTime;
        TextView_Login orderStatus;
        AyButton cancel_order;
        HorizontalListView horizontalListView;
    }
}
