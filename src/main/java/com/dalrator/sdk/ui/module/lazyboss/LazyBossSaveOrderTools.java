/*
 * Keeps a list of orders in a file in the app's files directory, writing one serialized object per
 * order and storing the object count in preferences. saveOrder reads the whole list, replaces the
 * entry with the same orderSerialNumber or appends the order, notifies the listener, then rewrites
 * the file. thisProductHasBeFavorite reads the list and matches on the same serial number. Reading
 * relies on the stored count and only resolves classes under the SDK package or ArrayList.
 */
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
    private File filesDir;
    private File orderFile;
    private SaveOrderListener saveOrderListener;

    public LazyBossSaveOrderTools(Context context) {
        this.context = context;
        // 应用私有目录，其他应用读写不到
        filesDir = context.getFilesDir();
        // The file name is fixed, so every instance shares one store.
        orderFile = new File(filesDir, "lazyboss_order.out");
    }

    public void setSaveOrderListener(SaveOrderListener saveOrderListener) {
        this.saveOrderListener = saveOrderListener;
    }

    /**
     * Null input is ignored. A match on orderSerialNumber overwrites that entry in place and fires
     * onCancleFavorite; no match appends the order and fires onFavorite. Either way the full list
     * is written back, so the stored list grows by at most one order per call.
     */
    public void saveOrder(OrderResponseItem order) {
        if (order == null) {
            return;
        }
        List orders = readyToReader();
        if (orders == null) {
            return;
        }
        AyLog.d("收藏商品","orders size => "+orders.size());
        boolean contains = false;
        int size = orders.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderResponseItem orderItem = (OrderResponseItem) orders.get(i);
                if (orderItem.orderSerialNumber.equals(order.orderSerialNumber)) {
                    contains = true;
                    orders.set(i, order);
                    if (saveOrderListener != null) {
                        saveOrderListener.onCancleFavorite();
                    }
                    break;
                }
            }
        }
        if (!contains) {
            orders.add(order);
            if (saveOrderListener != null) {
                saveOrderListener.onFavorite();
            }
        }

        readyToWriter(orders);
    }

    /**
     * Uses the same serial-number match as saveOrder but only reads. Returns false for null input
     * or when nothing matches.
     */
    public boolean thisProductHasBeFavorite(OrderResponseItem order) {
        boolean hasFavorite = false;
        if (order == null) {
            return hasFavorite;
        }
        List orders = readyToReader();
        if (orders == null) {
            return hasFavorite;
        }
        int size = orders.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OrderResponseItem orderItem = (OrderResponseItem) orders.get(i);
                if (orderItem.orderSerialNumber.equals(order.orderSerialNumber)) {
                    hasFavorite = true;
                    break;
                }
            }
        }
        return hasFavorite;
    }

    private void readyToWriter(List orders) {
        // An empty list returns without touching the file or the count, so the previous contents
        // stay.
        int p = orders.size();
        if (p == 0) {
            return;
        }
        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // Objects are written one at a time rather than as a list, so the reader must know how
            // many to read. The count is saved only after every write and close has succeeded.
            try (FileOutputStream fos = new FileOutputStream(orderFile)) {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                for (int i = 0; i < p; i++) {
                    oos.writeObject(orders.get(i));
                }
                oos.close();
                fos.close();
                writeOrderCount(p);
            } catch (Exception e) {
                e.printStackTrace();
                AyLog.d("收藏商品","readyToWriter e => "+e.getMessage());
            }
        }
    }

    private void writeOrderCount(int count) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitInt("lazyboss_order_count", count);
    }

    private int getOrderCount() {
        PreferenceUtil.init(context);
        return PreferenceUtil.getInt("lazyboss_order_count", 0);
    }

    /**
     * Always returns a list, which is empty if the read fails. It reads exactly the stored count
     * of objects: if the file holds fewer, the read throws, the outer catch logs it, and the
     * orders read so far are returned. With a count of 0, nothing is read.
     */
    public List readyToReader() {
        int p = getOrderCount();
        List orders = new ArrayList();
        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                try (FileInputStream fis = new FileInputStream(orderFile);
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
                            orders.add(order);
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

        return orders;
    }

    /**
     * Callbacks from saveOrder: onCancleFavorite fires for an existing serial number and
     * onFavorite for a new one, both before the file is written.
     */
    public interface SaveOrderListener {
        public void onCancleFavorite();

        public void onFavorite();
    }

}
