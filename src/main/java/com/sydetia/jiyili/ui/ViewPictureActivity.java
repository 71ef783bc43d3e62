/*
 * Shows the image from the "load_url" extra full screen and closes when the image is tapped.
 * FIT_CENTER keeps the whole picture visible with its aspect ratio, leaving blank bands rather
 * than cropping.
 */
package com.sydetia.jiyili.ui;

import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;

/**
 * 查看大图，点击关闭
 */
public class ViewPictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.img_picture);
        DisplayImageUtils.displayBigImageByType(imageView, getIntent().getStringExtra("load_url"),
                ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
