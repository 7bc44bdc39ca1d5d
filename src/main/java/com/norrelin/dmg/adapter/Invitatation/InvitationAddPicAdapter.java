/*
 * Backs the grid of pictures picked for a new post. It shows one cell per picture Uri, plus a
 * trailing add cell while fewer than PIC_MAX pictures are held. The Uri list is the caller's own
 * list, and the delete icon removes entries from it directly before refreshing the grid. getView
 * loads each picture through the content resolver, Base64-encodes the full bitmap into a PhotoInfo
 * once per Uri, and shows a scaled thumbnail. getPhotoInfo later hands out those encoded entries,
 * and visibilityDelete switches the delete icons on or off the next time cells are bound.
 */
package com.norrelin.dmg.adapter.Invitatation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.utils.Base64Coder;
import com.norrelin.dmg.utils.BitmapUtils;
import com.norrelin.dmg.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放加载图片的Adapter
 *
 */
public class InvitationAddPicAdapter extends BaseAdapter {

    private static final String TAG = "InvitationAddPicAdapter";

    /**
     * Read only in getView, so a change shows once the grid binds its cells again.
     */
    public boolean visibilityDelete = false;

    private Context mContext;
    private List<Uri> mPicList;
    // 发帖上依次上传图片
    private Map<Uri, PhotoInfo> mPhotoInfo;

    private LayoutInflater mLayoutInflater;

    /**
     * Row width left after an 80dp margin; each thumbnail is a third of it. For example, a 1080px
     * screen where dip2px turns 80dp into 240px gives 840, so thumbnails are 280x280.
     */
    private int mWidth;

    /**
     * Cap on pictures. With 1, getCount returns 1 both for an empty list (only the add cell) and a
     * full one (only the picture).
     */
    private final static int PIC_MAX = 1;

    public InvitationAddPicAdapter(Context context, List<Uri> resData) {
        mContext = context;
        mPicList = resData;
        mPhotoInfo = new HashMap<Uri, PhotoInfo>(PIC_MAX);

        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mWidth = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 80f);
    }

    @Override
    public int getCount() {
        if(mPicList != null && !mPicList.isEmpty()) {
            if(mPicList.size() < PIC_MAX) {//没有达到上限,多显示一个加号格
                return mPicList.size() + 1;
            }
            else {//达到上限不添加加号
                return mPicList.size();
            }
        }

        //第一个显示加号
        return mPicList.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // Positions past the list, which is the add cell, give null.
        if(mPicList != null && !mPicList.isEmpty() && position < mPicList.size()) {
            return mPicList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if(null == convertView){
            convertView = mLayoutInflater.inflate(R.layout.invation_add_item, null, false);

            viewHolder = new ViewHolder();
            viewHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.invitation_add_pic_del);
            viewHolder.displayPic = (ImageView)convertView.findViewById(R.id.invitation_add_pic_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Positions below the list size show a picture; any other position is the add cell.
        if(mPicList != null && !mPicList.isEmpty() && position < mPicList.size()) {
            // An empty ColorDrawable clears the add-cell background that a recycled view may still
            // carry.
            setBackGround(convertView, new ColorDrawable());

            final Uri uri = mPicList.get(position);
            // The listener is rebuilt on every bind, so it deletes the position and Uri that this
            // view shows now.
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPicList.remove(position);
                    mPhotoInfo.remove(uri);
                    notifyDataSetChanged();
                    mPhotoInfo.remove(uri);
                }
            });
            ImageView imageView = (ImageView)convertView.findViewById(R.id.invitation_add_pic_item);

            if(visibilityDelete ) {
                //如果需要显示删除按钮
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }

            //加载图片
            try {
                // The full-size image is decoded on every bind; an IOException only logs and
                // leaves the cell's previous image in place.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                // Encoding runs only on the first bind of a Uri; later binds reuse the cached
                // PhotoInfo.
                if(!mPhotoInfo.containsKey(uri)) {
                    String string = new String(Base64Coder.encodeLines(bitmap));

                    PhotoInfo info = new PhotoInfo();
                    info.setFile_ctx(string);

                    mPhotoInfo.put(uri, info);
                }

                Bitmap bitmap2 = BitmapUtils.extractMiniThumb(bitmap, mWidth / 3, mWidth / 3);
                imageView.setImageBitmap(bitmap2);

                // The full bitmap is recycled only after the thumbnail and the Base64 text have
                // been taken from it.
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {//显示加加号
            setBackGround(convertView, mContext.getResources().getDrawable(R.drawable.pic_add_bg));
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.displayPic.setImageResource(R.drawable.pic_add);
        }

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private void setBackGround(View view, Drawable background) {
        // setBackground exists only from API 16, so older devices go through the deprecated
        // setter.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    /**
     * Returns a new list of the encoded pictures, in the map's iteration order rather than the
     * order of the Uri list.
     */
    public List<PhotoInfo> getPhotoInfo() {
        return new ArrayList<PhotoInfo>(mPhotoInfo.values());
    }

    private static class ViewHolder {
        public ImageView displayPic;
        public ImageView deleteIcon;
    }
}
