/*
 * Shows a page's images in a full-screen pager. initData reads the ImageInfo list and the start
 * index from the launch bundle, and the adapter builds one ImageView per page and has Glide load
 * that image's url into it as a bitmap. A long press on a loaded image opens SaveDialog with that
 * view as its tag. The dialog's action calls back into onDialogAction, which takes the bitmap from
 * the view and writes it as a JPEG in the public pictures folder.
 */
package com.torvero.heibei.ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvero.heibei.R;
import com.torvero.heibei.bean.ImageInfo;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseDialog;
import com.torvero.heibei.ui.a.SaveDialog;
import com.torvero.heibei.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the images of a page, starting at the one given; a long press on a shown image offers
 * to save it in the pictures folder.
 */
public class ImageActivity extends ActivityContext implements View.OnLongClickListener, BaseDialog.DialogCallback {
    private ViewPager pager;
    private ArrayList<ImageInfo> images;

    @Override
    public int getLayoutId() {
        return R.layout.act_image;
    }

    @Override
    public void initView() {
        initToolbar();
        pager = (ViewPager) findView(R.id.image_pager);
    }

    @Override
    public void initData() {
        Bundle bundle = getBundle();
        // The list comes from the launch bundle key TAG_DATA and the start index from TAG_INDEX.
        // setCurrentItem runs after setAdapter, so the index applies to a pager that already has
        // its pages.
        images = bundle.getParcelableArrayList("TAG_DATA");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is built for each position, and destroyItem removes it again, so
                // the pager holds only the pages near the current one.
                ImageView view = new ImageView(context);
                view.setOnLongClickListener(ImageActivity.this);
                // asBitmap loads a bitmap into the view, and onDialogAction later reads that
                // drawable back as a BitmapDrawable.
                Glide.with(ImageActivity.this).load(images.get(position).getUrl()).asBitmap().into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(bundle.getInt("TAG_INDEX"));
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    public boolean onLongClick(View v) {
        // The drawable is null until Glide has set an image; returning false leaves the press
        // unhandled instead of offering to save nothing.
        if (((ImageView) v).getDrawable() == null) {
            return false;
        }
        SaveDialog dialog = new SaveDialog(this);
        // The view travels as the dialog's tag, so the callback knows which page's image to save.
        dialog.setTag(v);
        dialog.setListener(this);
        dialog.show();
        return true;
    }

    /** Save: the long-pressed image is written as a JPEG file into the pictures folder. */
    @Override
    public void onDialogAction(BaseDialog d) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) d.getTag()).getDrawable()).getBitmap();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named after the current time in milliseconds, e.g. IMG_ followed by that
        // number and .jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // The pictures folder may not exist yet; the result of mkdirs is not checked, so a
            // failure shows up as the IOException from opening the stream.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; a failure to open or close the stream goes
            // to the catch and shows the failure toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            ToastUtils.showToast(context, getString(R.string.image_saved));
        } catch (IOException e) {
            ToastUtils.showToast(context, getString(R.string.image_save_failed));
        }
    }
}
