package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.os.Environment;

import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class LazyBossSaveOrderTools {

    private Context context;
    private File sdCardDir;
    private File sdFile;
    private SaveOrderListener saveOrderListener;

    public LazyBossSaveOrderTools(Context context) {
        this.context = context;
        // 应用私有目录，其他应用读写不到
        sdCardDir = context.getFilesDir();
        sdFile = new File(sdCardDir, "lazyboss_order.out");
    }

    public void setSaveOrderListener(SaveOrderListener saveOrderListener) {
        this.saveOrderListener = saveOrderListener;
    }

    public void saveOrder(OrderResponseItem order) {
        if (order == null) {
            return;
        }
        List products = readyToReader();
        if (products == null) {
            return;
        }
        AyLog.d("收藏商品","products size => "+products.size());
        boolean contains = false;
        int size = products.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderResponseItem orderItem = (OrderResponseItem) products.get(i);
                if (orderItem.orderSerialNumber.equals(order.orderSerialNumber)) {
                    contains = true;
                    products.set(i, order);
                    if (saveOrderListener != null) {
                        saveOrderListener.onCancleFavorite();
                    }
                    break;
                }
            }
        }
        if (!contains) {
            products.add(order);
            if (saveOrderListener != null) {
                saveOrderListener.onFavorite();
            }
        }

        readyToWriter(products);
    }

    public boolean thisProductHasBeFavorite(OrderResponseItem order) {
        boolean hasFavorite = false;
        if (order == null) {
            return hasFavorite;
        }
        List products = readyToReader();
        if (products == null) {
            return hasFavorite;
        }
        int size = products.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderResponseItem orderItem = (OrderResponseItem) products.get(i);
                if (orderItem.orderSerialNumber.equals(order.orderSerialNumber)) {
                    hasFavorite = true;
                    break;
                }
            }
        }
        return hasFavorite;
    }

    private void readyToWriter(List products) {
        int p = products.size();
        if (p == 0) {
            return;
        }
        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try (FileOutputStream fos = new FileOutputStream(sdFile)) {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                for (int i = 0; i < p; i++) {
                    oos.writeObject(products.get(i));
                }
                oos.close();
                fos.close();
                writeProductCount(p);
            } catch (Exception e) {
                e.printStackTrace();
                AyLog.d("收藏商品","readyToWriter e => "+e.getMessage());
            }
        }
    }

    private void writeProductCount(int count) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitInt("lazyboss_order_count", count);
    }

    private int getProductCount() {
        PreferenceUtil.init(context);
        return PreferenceUtil.getInt("lazyboss_order_count", 0);
    }

    public List readyToReader() {
        int p = getProductCount();
        List products = new ArrayList();
        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                try (FileInputStream fis = new FileInputStream(sdFile);
                     ObjectInputStream ois = new ObjectInputStream(fis) {
                         @Override
                         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                             // 只读回订单自己的类和它的列表
                             if (!desc.getName().startsWith("com.dalrator.sdk.") && !desc.getName().equals("java.util.ArrayList")) {
                                 throw new InvalidClassException(desc.getName(), "not part of an order");
                             }
                             return super.resolveClass(desc);
                         }
                     }) {
                    for (int i = 0; i < p; i++) {
                        OrderResponseItem order = (OrderResponseItem) ois.readObject();
                        if (order != null) {
                            products.add(order);
                        }
                    }
                    fis.close();
                    ois.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AyLog.d("收藏商品","readyToReader e => "+e.getMessage());
        }

        return products;
    }

    public interface SaveOrderListener {
        public void onCancleFavorite();

        public void onFavorite();
    }

}
