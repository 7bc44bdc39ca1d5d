/*
 * Grid adapter for picking local images, with one cell per path drawn through SDCardImageLoader at
 * screen-size bounds. Selection lives in imagePathListCheck, the caller's list held by reference,
 * so every toggle made here is seen by the caller and returned again by getListCheck. Tapping a
 * cell adds or removes its path, redraws its checkbox and tint at once, and then calls the
 * listener's returnData. At most 10 paths can be selected.
 */
package com.norrelin.dmg.addimg;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrelin.dmg.R;

import java.util.ArrayList;

/**
 * 图片墙内容适配器
 * 
 */
public class PhotoWallAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imagePathList = null;// 存放全部的图片路径List
    private ArrayList<String> imagePathListCheck = null;// 存放已选中的图片路径List
    private SDCardImageLoader loader; // 读取SDCard里面的图片使用此类
    private SelectedListenner listenner;
    private SparseBooleanArray selectionMap;// 选中状态集合

    public PhotoWallAdapter(Context context, ArrayList<String> imagePathList, ArrayList<String> imagePathListCheck, SelectedListenner listenner) {

        this.context = context;
        this.imagePathList = imagePathList;
        this.imagePathListCheck = imagePathListCheck;
        this.listenner = listenner;
        loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
        selectionMap = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
         // A null path list shows an empty grid, so getItem and getView are never reached with it.
         return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int i) {
        return imagePathList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public ArrayList<String> getListCheck() {
        return imagePathListCheck;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final String filePath = (String) getItem(position);
        // Final copy of the holder for the click listener; because the listener is replaced on
        // each bind, it acts on the position this cell holds now.
        final ViewHolder clickHolder;
         // 用于控制主页Gridview的布局的样式
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.addimg_photo_wall_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.photo_wall_item_photo);
            viewHolder.checkBox = (ImageView) view.findViewById(R.id.photo_wall_item_cb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
         // Checked state is worked out from the selection list on every bind, since a recycled
         // view may still carry another cell's tint.
         if (imagePathListCheck.contains(imagePathList.get(position))) {
             viewHolder.imageView.setColorFilter(context
                    .getResources().getColor(R.color.image_checked_bg));
            viewHolder.checkBox.setBackgroundResource(R.drawable.addimg_checkbox_checked);
        } else {
            viewHolder.checkBox
            .setBackgroundResource(R.drawable.addimg_checkbox_unchecked);
            viewHolder.imageView.setColorFilter(null);
        }
        clickHolder = viewHolder;
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

             @Override
            public void onClick(View v) {
                if (imagePathListCheck.contains(imagePathList.get(position))) {
                    imagePathListCheck.remove(imagePathList.get(position));

                     // 取消选中状态
                    clickHolder.checkBox
                            .setBackgroundResource(R.drawable.addimg_checkbox_unchecked);
                    clickHolder.imageView.setColorFilter(null);
                } else {
                     // 判断是否超过10张(最多可选)
                    if (imagePathListCheck.size() >= 10) {
                        // At the limit the tap is ignored: nothing changes and returnData is not
                        // called.
                        Utility.showToast(context, "最多选择10张");
                        return;
                    }
                    imagePathListCheck.add(imagePathList.get(position));
                     // 选中图片填充
                    clickHolder.imageView.setColorFilter(context
                            .getResources().getColor(R.color.image_checked_bg));
                    clickHolder.checkBox
                            .setBackgroundResource(R.drawable.addimg_checkbox_checked);
                }
                // Reached after either a removal or an addition, so the caller sees every change
                // to the shared selection list.
                listenner.returnData();
            }
        });

         viewHolder.imageView.setTag(filePath);
        loader.loadImage(4, filePath, viewHolder.imageView);
        return view;
    }
    /**
     * Called after each successful change to a cell's selection.
     */
    public interface SelectedListenner {
        void returnData();
    }
    private class ViewHolder {
        ImageView imageView;
        ImageView checkBox;
    }
}
