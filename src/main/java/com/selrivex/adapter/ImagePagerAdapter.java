/*
 * Builds the pages of a ViewPager photo gallery, one page per PictureList element. instantiateItem
 * inflates a page and starts an asynchronous Picasso load of the photo path into the full-size
 * image view. It then wires the download button, the share button and a long press to act on
 * whatever bitmap that view holds at the moment of the tap. The inflated page is itself the key
 * object returned to the pager, which is why isViewFromObject compares by identity and destroyItem
 * removes that view directly.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selrivex.R;
import com.selrivex.model.PictureList;
import com.selrivex.utils.FileUtility;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<PictureList> pictureList;
    private Context mContext;

    public ImagePagerAdapter(Context mContext, List<PictureList> pictureList) {
        this.mContext = mContext;
        this.pictureList = pictureList;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions below getCount(), so this index stays inside the list.
        final PictureList picture = pictureList.get(position);
        // attachToRoot is false because the page is added to the container explicitly before it is
        // returned.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.adapter_pager_gallery, container, false);
        final ProgressBar loader = (ProgressBar) layout.findViewById(R.id.loader_img_item);
        final ImageView imgPagerFull = (ImageView) layout.findViewById(R.id.imgPagerFull);
        final AppCompatImageView imgDownload = (AppCompatImageView) layout.findViewById(R.id.imgDownload);
        final AppCompatImageView imgShare = (AppCompatImageView) layout.findViewById(R.id.imgShare);


        // The spinner shows until Picasso's callback hides it, on either success or error. After
        // an error the image view has no bitmap, so the buttons below do nothing.
        loader.setVisibility(View.VISIBLE);
        Picasso.with(mContext)
                .load(picture.getPhotoPath())
                .into(imgPagerFull, new Callback() {
                    @Override
                    public void onSuccess() {
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        loader.setVisibility(View.GONE);
                    }
                });

        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is read at tap time because the load is asynchronous. Before it
                // finishes, or after it fails, the drawable is not a BitmapDrawable (instanceof is
                // also false for null), and the tap is ignored.
                Drawable drawableImage = imgPagerFull.getDrawable();
                if (!(drawableImage instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap bmp = ((BitmapDrawable) drawableImage).getBitmap();
                if (bmp != null) {
                    // The file name is the text after the last '/': "/photos/car_01.jpg" gives
                    // "car_01.jpg", and a path with no slash gives the whole path because
                    // lastIndexOf returns -1.
                    FileUtility.confirmToSave(mContext, picture.getPhotoPath().substring(picture.getPhotoPath().lastIndexOf('/') + 1), bmp);
                }
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawableImage = imgPagerFull.getDrawable();
                if (!(drawableImage instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap bmp = ((BitmapDrawable) drawableImage).getBitmap();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                // Inserting the bitmap into MediaStore produces a content URI that the receiving
                // app can read. A null result means the insert failed, and nothing is shared.
                String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, "Title", null);
                if (path == null) {
                    return;
                }
                Uri imageUri = Uri.parse(path);

                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The chooser lets the user pick which app receives the image.
                mContext.startActivity(Intent.createChooser(share, "Select"));
            }
        });

        imgPagerFull.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Drawable drawableImage = imgPagerFull.getDrawable();
                if (!(drawableImage instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap bmp = ((BitmapDrawable) drawableImage).getBitmap();
                if (bmp != null) {
                    FileUtility.confirmToSave(mContext, picture.getPhotoPath().substring(picture.getPhotoPath().lastIndexOf('/') + 1), bmp);
                }
                // Returning false leaves the long press unconsumed after the save prompt has been
                // started.
                return false;
            }
        });

        // PagerAdapter expects instantiateItem to add the page to the container itself.
        container.addView(layout);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page that instantiateItem returned, so it can be cast back and removed.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged makes the pager read getCount again.
     * PagerAdapter's default getItemPosition reports existing pages as unchanged, so pages already
     * built keep their old picture.
     */
    public void updatePictureData(List<PictureList> pictureList) {
        this.pictureList = pictureList;
        notifyDataSetChanged();
    }

}
