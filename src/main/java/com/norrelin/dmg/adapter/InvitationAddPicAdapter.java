/*
 * Shows the user's chosen picture Uris as a grid of thumbnails, plus an "add picture" cell, and
 * builds an upload payload for each picture. getView loads the full bitmap for each listed Uri and
 * Base64-encodes it once into a PhotoInfo, keyed by Uri in mPhotoInfo. It then shows a scaled
 * thumbnail. Tapping a delete icon removes the Uri from both the caller's list and that cache,
 * then redraws. getPhotoInfo reads the cache, so it only holds pictures whose cells have been
 * bound at least once.
 */
package com.norrelin.dmg.adapter;

import android.annotation.SuppressLint;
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

public class InvitationAddPicAdapter extends BaseAdapter {

    private static final String TAG = "InvitationAddPicAdapter";
    /**
     * Once the list holds this many pictures, the "add picture" cell is no longer counted.
     */
    private static final int PIC_MAX = 1;

    private LayoutInflater mLayoutInflater;

    /**
     * Read on every bind, so a change only shows after the grid redraws, for example after
     * notifyDataSetChanged.
     */
    public boolean visibilityDelete = false;
    private Context mContext;
    /**
     * The caller's list itself, not a copy; deletes here change it for the caller too.
     */
    private List<Uri> mPicList;
    /**
     * Encoded picture data per Uri, filled lazily as cells are bound.
     */
    private Map<Uri, PhotoInfo> mPhotoInfo;
    /**
     * Screen width less 80dp; each thumbnail is a third of this. With a 1080px screen and 80dp =
     * 240px, that is 840px, so thumbnails are 280px.
     */
    private int mWidth;

    public InvitationAddPicAdapter(Context context, List<Uri> picList) {

        this.mContext = context;
        this.mPicList = picList;
        mPhotoInfo = new HashMap<Uri, PhotoInfo>(PIC_MAX);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWidth = CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 80);
    }

    /**
     * With PIC_MAX 1: 0 pictures give 1 cell, and 1 or 2 pictures give 1 or 2 cells.
     */
    @Override
    public int getCount() {
        // an extra "add picture" cell is shown while the list is still empty
        return (mPicList != null && !mPicList.isEmpty() && mPicList.size() >= PIC_MAX) ? mPicList.size()
                : mPicList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing "add picture" cell has no item, so null is returned for it.
        return (mPicList == null || mPicList.isEmpty() || position >= mPicList.size()) ? null : mPicList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.invation_add_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.invitation_add_pic_del);
            viewHolder.displayPic = (ImageView) convertView.findViewById(R.id.invitation_add_pic_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions inside the list are picture cells; the position just past the end is the "add
        // picture" cell.
        if (mPicList != null && !mPicList.isEmpty() && position < mPicList.size()) {
            // An empty drawable clears the "add" background a recycled view may still carry.
            setBackGround(convertView, new ColorDrawable());
            final Uri uri = mPicList.get(position);
            // The click uses the position and Uri captured when the cell was bound.
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPicList.remove(position);
                    mPhotoInfo.remove(uri);
                    notifyDataSetChanged();
                    mPhotoInfo.remove(uri);
                }
            });
            ImageView imageView = (ImageView) convertView.findViewById(R.id.invitation_add_pic_item);
            if (visibilityDelete) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
            Bitmap bitmap;
            try {
                // The full-size bitmap is loaded on every bind, not only the first.
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                // Encoding happens only once per Uri, so rebinding a cell does not rebuild its
                // PhotoInfo.
                if (!mPhotoInfo.containsKey(uri)) {
                    byte[] bb = Base64Coder.encodeLines(bitmap);
                    String file_ctx = new String(bb);
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setFile_ctx(file_ctx);
                    mPhotoInfo.put(uri, photoInfo);
                }
                Bitmap displayBitmap = BitmapUtils.extractMiniThumb(bitmap, mWidth / 3, mWidth / 3);
                imageView.setImageBitmap(displayBitmap);
                // The full bitmap is freed once the thumbnail exists; the encoded text and the
                // thumbnail are what remain.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            setBackGround(convertView, mContext.getResources().getDrawable(R.drawable.pic_add_bg));
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.displayPic.setImageResource(R.drawable.pic_add);
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView deleteIcon;
        public ImageView displayPic;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setBackGround(View view, Drawable bg) {
        // setBackground only exists from API 16, so older devices use the deprecated call.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(bg);
        } else {
            view.setBackground(bg);
        }
    }
    
    /**
     * A snapshot of the cached entries; HashMap gives no order, so it may not match the order of
     * the grid.
     */
    public List<PhotoInfo> getPhotoInfo(){
        return new ArrayList<PhotoInfo>(mPhotoInfo.values());
    }
}
