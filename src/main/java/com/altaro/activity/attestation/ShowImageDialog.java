/*
 * Dialog that shows one image and closes when it is tapped. onCreate reads the static bitmap field
 * once, so callers must set it before showing the dialog. The constructors are protected, so only
 * this package or subclasses can create it.
 */
package com.altaro.activity.attestation;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.zuchezushou.R;

public class ShowImageDialog extends AlertDialog {
    public static Bitmap bitmap;
    ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_layout);
        image = (ImageView) this.findViewById(R.id.image_layout_image);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
            }});
    }
    protected ShowImageDialog(Context context) {
        super(context);
    }
    protected ShowImageDialog(Context context, int theme) {
        super(context, theme);
    }
    
    
    
}
