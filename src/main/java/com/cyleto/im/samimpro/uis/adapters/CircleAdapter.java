/*
 * Binds each CircleEntivity in the list to one item_circle row: avatar, nick, text, a grid of
 * pictures, address, time, praise and comment counts, the names of those who praised, and one line
 * per comment. CircleHolder looks the views up once, and every bind refills them; the picture grid
 * and comment list are emptied first because a recycled row still holds the children of the item
 * it showed before. Taps on praise and comment are not handled here but passed, with the row
 * position and entity, to the OnCircleListener if one is set.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialcamera.internal.PlayNewActivity;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 朋友圈动态列表（CircleActivity、MycircleActivty）：头像、名字、文字、九宫格图（视频时点图播放）、位置、时间，
 * 赞和评论的数目、点赞的人和评论；点"赞""评论"交给 OnCircleListener
 */
public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleHolder> {
    private final Context context;
    /**
     * Kept as given and not copied, so rows reflect whatever the caller puts in this list; a null
     * list gives zero rows.
     */
    private final List<CircleEntivity> datas;
    /**
     * May stay null; it is read when a tap happens, so a listener set after binding still receives
     * taps.
     */
    private OnCircleListener onCircleListener;

    public interface OnCircleListener {
        void onPraise(int position, CircleEntivity entivity);

        void onComment(int position, CircleEntivity entivity);
    }

    public CircleAdapter(Context context, List<CircleEntivity> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnCircleListener(OnCircleListener onCircleListener) {
        this.onCircleListener = onCircleListener;
    }

    @Override
    public CircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CircleHolder(LayoutInflater.from(context).inflate(R.layout.item_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(CircleHolder holder, final int position) {
        final CircleEntivity entivity = datas.get(position);
        GlideUtils.loadHeadCircularImage(context, entivity.getHeadUrl(), holder.head);
        holder.name.setText(entivity.getNick());
        holder.content.setText(entivity.getContent());
        // Empty or null text hides the view, so the row leaves no blank gap.
        holder.content.setVisibility(TextUtils.isEmpty(entivity.getContent()) ? View.GONE : View.VISIBLE);
        holder.address.setText(entivity.getAddress());
        holder.address.setVisibility(TextUtils.isEmpty(entivity.getAddress()) ? View.GONE : View.VISIBLE);
        // The creation time is turned into a string before formatting because getTime takes text.
        holder.time.setText(ToolsUtils.getTime(entivity.getCreateTime() + "", "MM-dd HH:mm"));

        // Recycled rows still hold the previous item's pictures, so the grid must be cleared
        // before adding new ones.
        holder.images.removeAllViews();
        if (!TextUtils.isEmpty(entivity.getImages())) {
            // Converts 80 dp to pixels, for example density 2.0 gives 160 px square cells.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            // Images holds comma-separated URLs; "a.jpg,b.jpg,c.jpg" makes three cells in the
            // grid.
            for (String url : entivity.getImages().split(",")) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                // Right and bottom margins of 6 pixels space the cells; the margins are not scaled
                // by density.
                params.setMargins(0, 0, 6, 6);
                holder.images.addView(image, params);
                GlideUtils.loadImage(context, url, image);
                // Every picture in the grid gets this listener when a video URL is present, and
                // each opens the same video.
                if (!TextUtils.isEmpty(entivity.getVideoUrl())) {// 视频：图是第一帧，点开播放
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PlayNewActivity.class);
                            intent.putExtra("videoUrl", entivity.getVideoUrl());
                            // Lets the start succeed even when the context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        List<CircleEntivity.Praise> praises = entivity.getImFeedPraises();
        List<CircleEntivity.Comment> comments = entivity.getImFeedComments();
        // Null lists count as zero, so the loops below are skipped.
        int praiseNum = praises == null ? 0 : praises.size();
        int commentNum = comments == null ? 0 : comments.size();
        boolean praised = false;
        StringBuilder names = new StringBuilder();
        // Builds the names joined by commas, e.g. "Ann,Bo", and at the same time finds out whether
        // the current user is among the praisers.
        for (int i = 0; i < praiseNum; i++) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(praises.get(i).getNick());
            // The user id is turned into a string so it can be compared with the string from
            // getMyUserId; id 42 matches "42".
            if (ToolsUtils.getMyUserId().equals(praises.get(i).getUserId() + "")) {
                praised = true;
            }
        }
        // Shows the cancel text when the current user has already praised, followed by the count,
        // e.g. the label then " 3".
        holder.praise.setText(context.getResources().getString(praised ? R.string.circle_praise_cancel : R.string.circle_praise) + " " + praiseNum);
        holder.comment.setText(context.getResources().getString(R.string.circle_comment) + " " + commentNum);
        holder.praiseNames.setText(names.toString());
        holder.praiseNames.setVisibility(praiseNum == 0 ? View.GONE : View.VISIBLE);
        // Cleared for the same recycling reason as the picture grid.
        holder.comments.removeAllViews();
        for (int i = 0; i < commentNum; i++) {
            TextView line = new TextView(context);
            line.setText(comments.get(i).getNick() + ": " + comments.get(i).getContent());
            holder.comments.addView(line);
        }

        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCircleListener != null) {
                    // Passes the position captured at bind time together with the entity shown in
                    // this row.
                    onCircleListener.onPraise(position, entivity);
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCircleListener != null) {
                    onCircleListener.onComment(position, entivity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class CircleHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView content;
        final GridLayout images;
        final TextView address;
        final TextView time;
        final TextView praise;
        final TextView comment;
        final TextView praiseNames;
        final LinearLayout comments;

        CircleHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.img_head);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            content = (TextView) itemView.findViewById(R.id.txt_content);
            images = (GridLayout) itemView.findViewById(R.id.grid_images);
            address = (TextView) itemView.findViewById(R.id.txt_address);
            time = (TextView) itemView.findViewById(R.id.txt_time);
            praise = (TextView) itemView.findViewById(R.id.txt_praise);
            comment = (TextView) itemView.findViewById(R.id.txt_comment);
            praiseNames = (TextView) itemView.findViewById(R.id.txt_praise_names);
            comments = (LinearLayout) itemView.findViewById(R.id.linear_comments);
        }
    }
}
