/*
 * Builds each grid cell in code, a vertical LinearLayout with a fixed-height cropped image over a
 * one-line name, and binds the FileItem at that position to it. Image files are loaded from disk
 * through the app's shared Picasso instance, and every other type shows a stock play icon. The
 * selection listener can be set or replaced at any time, because each click reads the field at the
 * moment it happens.
 */
package iptv.royalone.atlas.fileloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iptv.royalone.atlas.BaseApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells for FileItems: a thumbnail (the picture itself for images) above the file name.
 * A click (or ENTER, which a focused view turns into a click) hands the cell's item to the listener;
 * without one, a picture opens full screen.
 */
public class FileGalleryAdapter extends RecyclerView.Adapter<FileGalleryAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<FileItem> files;
    /**
     * May stay null; clicks then open images and do nothing for any other type.
     */
    private OnFileSelectedListener listener;

    public interface OnFileSelectedListener {
        void onFileSelected(FileItem fileItem);
    }

    public FileGalleryAdapter(Context context, ArrayList<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp converted to pixels: at density 2.0 the padding is 8 px and the
        // thumbnail 200 px high.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The cell itself takes focus so a remote's D-pad can move between cells; the focus
        // listener set in bind colours it.
        layout.setFocusable(true);
        layout.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density)));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        layout.addView(name);
        // RecyclerView.LayoutParams are used because the cell's parent is the RecyclerView; the
        // width fills the column and the height follows the content.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(layout, image, name);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FileItem fileItem = files.get(position);
        holder.txtName.setText(fileItem.getName());
        // Both branches set the image, so a recycled cell never keeps the previous item's
        // thumbnail.
        if (fileItem.getType() == FileItem.TYPE_IMAGE) {
            // fit() waits until the view is measured and scales the decoded picture to its size,
            // so large photos are not loaded at full size into a small cell.
            BaseApplication.getPicasso().load(new File(fileItem.getPath())).fit().centerCrop().into(holder.imgThumbnail);
        } else {
            holder.imgThumbnail.setImageResource(android.R.drawable.ic_media_play);
        }
        // The listeners are set again on every bind so they capture this position's item through
        // the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFileSelected(fileItem);
                else if (fileItem.getType() == FileItem.TYPE_IMAGE)
                    showImage(fileItem);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The orange background is the only focus cue; losing focus makes the cell
                // transparent again.
                v.setBackgroundColor(hasFocus ? Color.rgb(255, 140, 0) : Color.TRANSPARENT);
            }
        });
    }

    // Opens the picture full screen; Back closes it.
    private void showImage(FileItem fileItem) {
        ImageView image = new ImageView(context);
        BaseApplication.getPicasso().load(new File(fileItem.getPath())).into(image);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Keeps the two child views so bind does not look them up; itemView is the whole cell layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbnail;
        TextView txtName;

        public MyViewHolder(View itemView, ImageView imgThumbnail, TextView txtName) {
            super(itemView);
            this.imgThumbnail = imgThumbnail;
            this.txtName = txtName;
        }
    }
}
