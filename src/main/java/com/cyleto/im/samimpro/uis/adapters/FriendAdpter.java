/*
 * A RecyclerView adapter for a sorted contact list whose adapter position 0 is a fixed header of
 * shortcut entries, while each later position p shows list entry p - 1. refresh swaps in a new
 * list and setHintHeadview collapses or restores the header; both rebind every row. Each row shows
 * its sort-letter caption only when its letter differs from the entry before it. The
 * SectionIndexer methods map between those letters and list indexes. Selection checkboxes appear
 * only when type is 1, and long-press handling and role badges appear only once an
 * OnLongClickListener is set.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.publicCode.PublicCodeLocalListActivity;
import com.cyleto.im.samimpro.uis.activities.BlackFriendActivity;
import com.cyleto.im.samimpro.uis.activities.ChoseGroupActivity;
import com.cyleto.im.samimpro.uis.activities.LabelListActivity;
import com.cyleto.im.samimpro.uis.activities.NewFriendsActivity;
import com.cyleto.im.samimpro.uis.adapters.holder.FriendHolder;
import com.cyleto.im.samimpro.uis.publicnumber.PublicNumberListActivity;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;
import java.util.Locale;

public class FriendAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * Replaced by the parent's context on every onCreateViewHolder. It is used for image loading
     * and starting activities, and the public-number shortcut casts it to Activity.
     */
    private Context context;
    /**
     * Entry i is drawn at adapter position i + 1. With the one-argument constructor this stays
     * null until refresh, and getItemCount then reports 0 rows, not even the header.
     */
    private List<CountrySortModel> mFrientEntivities;
    private FriendListClickListener mItemClickListener;
    private OnLongClickListener mOnLongClickListener;
    /**
     * When true, setheadlayout hides the header's sections and shrinks the header row to zero
     * height instead of removing the row.
     */
    private boolean hintHeadview;

    /**
     * Only the value 1 shows the selection checkbox in each row; any other value hides it.
     */
    private int type = 0;

    public FriendAdpter(Context context) {
        this.context = context;
    }

    public FriendAdpter(Context context, List<CountrySortModel> friendEntivities) {
        this.context = context;
        this.mFrientEntivities = friendEntivities;
    }

    public FriendAdpter(Context context, List<CountrySortModel> friendEntivities, int type) {
        this.context = context;
        this.mFrientEntivities = friendEntivities;
        this.type = type;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public void setHintHeadview(boolean hintHeadview) {
        this.hintHeadview = hintHeadview;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list reference as is, so later changes to that list show up only after
     * another notify call.
     */
    public void refresh(List<CountrySortModel> friendEntivities) {
        this.mFrientEntivities = friendEntivities;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first entry whose upper-cased sort letter equals the given section character.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan in which the first match wins. For example, sectionIndex 66 ('B') matches an
        // entry whose sortLetters is "b" after upper-casing. The result is an index into the list,
        // not an adapter position. When nothing matches it returns 0, which cannot be told apart
        // from a match on the first entry. An empty sortLetters string throws at charAt(0).
        for (int i = 0; i < mFrientEntivities.size(); i++) {
            String sortStr = mFrientEntivities.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the character value of the sort letter of the entry at the given index.
     */
    @Override
    public int getSectionForPosition(int position) {
        // Unlike getPositionForSection, this does not upper-case the letter, and position is read
        // as a list index, not an adapter position.
        return mFrientEntivities.get(position).sortLetters.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void setItemClickListener(FriendListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // getItemViewType returns the position itself, so only position 0 gets the header layout.
        // Every other position has its own view type, so a row holder is only ever reused for the
        // same position.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.friend_head_item, parent, false);
            return new HeadHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.child_item_layout, parent, false);
            return new FriendHolder(view, mItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //首部的column
        if (position == 0) {
            // The cast relies on position 0 always having been created with view type 0, so a
            // HeadHolder.
            setheadlayout((HeadHolder) holder, position);
        } else {
            setitemlayout((FriendHolder) holder, position);
        }

    }

    private void setitemlayout(FriendHolder holder, final int position) {
        // In selection mode, isSelecte picks the partial checkbox image; otherwise the unchecked
        // one is used.
        if (1 == type) {
            holder.state_image.setVisibility(View.VISIBLE);
            if (mFrientEntivities.get(position - 1).isSelecte)
                holder.state_image.setBackgroundResource(R.mipmap.checkbox_partial);
            else
                holder.state_image.setBackgroundResource(R.mipmap.checkbox_unchecked);
        } else {
            holder.state_image.setVisibility(View.GONE);
        }
        GlideUtils.loadHeadCircularImage(context, mFrientEntivities.get(position - 1).getHeadUrl(), holder.head_image);
        holder.name.setText(ToolsUtils.getNick(mFrientEntivities.get(position - 1)));

        String currentCatalog = mFrientEntivities.get(position - 1).sortLetters;
        // The star letter gets its fuller label appended for the caption, while the comparison
        // below still uses the raw sortLetters.
        if (TextUtils.equals(currentCatalog, "☆")) {
            currentCatalog = "☆ 星标好友";
        }
        holder.text_pinyin.setText(currentCatalog);
        holder.item_detail.setVisibility(View.GONE);

        // Shows the caption only at the start of each letter group by comparing with the previous
        // entry. For the list [A, A, B], adapter position 2 (second A) hides it, and position 3
        // (B) shows it. The first entry always shows it.
        if (position - 1 > 0) {
            if (mFrientEntivities.get(position - 2).sortLetters.equals(mFrientEntivities.get(position - 1).sortLetters)) {
                holder.text_pinyin.setVisibility(View.GONE);
            } else {
                holder.text_pinyin.setVisibility(View.VISIBLE);
            }
        } else {
            holder.text_pinyin.setVisibility(View.VISIBLE);
        }
        // The listener is installed on each bind and reports the list index (position - 1). It
        // returns false when no listener is set, so the long press is not consumed.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    return mOnLongClickListener.OnLongClick(position - 1);
                } else {
                    return false;
                }
            }
        });

        Log.i("group--", "setitemlayout: =======群组001================="+"mFrientEntivities.get(num).getRole()="+mFrientEntivities.get(position - 1).getRole());

        // Role badges are set only when a long-click listener exists: role "1" shows group_create,
        // "2" shows group_manager, and any other role hides the badge. Without a listener, the
        // badge's visibility is left as the layout or an earlier bind set it.
        if (mOnLongClickListener!=null){
            Log.i("group--", "setitemlayout: =======群组002==================");
            if ("1".equals(mFrientEntivities.get(position - 1).getRole())){
                Log.i("group--", "setitemlayout: =======群组003==================");
                holder.image_head_tip.setBackgroundResource(R.mipmap.group_create);
                holder.image_head_tip.setVisibility(View.VISIBLE);
            }else if ("2".equals(mFrientEntivities.get(position - 1).getRole())){
                Log.i("group--", "setitemlayout: =======群组004==================");
                holder.image_head_tip.setBackgroundResource(R.mipmap.group_manager);
                holder.image_head_tip.setVisibility(View.VISIBLE);
            }else {
                Log.i("group--", "setitemlayout: =======群组005==================");
                holder.image_head_tip.setVisibility(View.GONE);
            }
        }
        Log.i("group--", "setitemlayout: =======群组006==================");
    }

    private void setheadlayout(HeadHolder holder, int position) {
        // The try block covers a header view with no layout params, where setting the height would
        // throw. The exception is printed and the row keeps its previous size.
        if (hintHeadview) {
            holder.headlayout.setVisibility(View.GONE);
            holder.newfriends.setVisibility(View.GONE);
            holder.groups.setVisibility(View.GONE);
            try {
                ViewGroup.LayoutParams layoutParams = holder.headView.getLayoutParams();
                layoutParams.height = 0;
                holder.headView.setLayoutParams(layoutParams);
                holder.headView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.headlayout.setVisibility(View.VISIBLE);
            holder.newfriends.setVisibility(View.VISIBLE);
            holder.groups.setVisibility(View.VISIBLE);
            holder.headView.setVisibility(View.VISIBLE);
            // Restores the height captured in HeadHolder, so a header collapsed to 0 by an earlier
            // bind grows back. When the params are null, the height step is skipped.
            ViewGroup.LayoutParams headParams = holder.headView.getLayoutParams();
            if (headParams != null && headParams.height != holder.headHeight) {
                headParams.height = holder.headHeight;
                holder.headView.setLayoutParams(headParams);
            }
            // Click handlers are attached only in the visible branch, so a collapsed header keeps
            // whatever handlers an earlier bind gave it.
            holder.newfriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, NewFriendsActivity.class));
                }
            });
            holder.new_black.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BlackFriendActivity.class));
                }
            });
            holder.new_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LabelListActivity.class));
                }
            });
            holder.new_public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the adapter's context to be an Activity; otherwise the cast throws
                    // when this entry is tapped.
                    PublicNumberListActivity.start((Activity) context);
                }
            });
            holder.new_file_helper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This shortcut opens no screen and only shows a toast.
                    ToolsUtils.showToast(context, "敬请期待！");
                }
            });
            holder.groups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChoseGroupActivity.class);
                    // Opens the group chooser with the extra "type" set to 1.
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
            holder.new_Public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PublicCodeLocalListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Receives the list index, not the adapter position. The returned value is passed back to the
     * view as the long-click consumed flag.
     */
    public interface OnLongClickListener {
        boolean OnLongClick(int num);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. A null list gives 0 rows in total.
        return mFrientEntivities != null ? mFrientEntivities.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        LinearLayout new_black;
        LinearLayout new_label;
        LinearLayout new_public;
        LinearLayout newfriends;
        LinearLayout groups;
        LinearLayout headlayout;
        LinearLayout new_file_helper;
        LinearLayout new_Public;
        View headView;
        /**
         * Starts as WRAP_CONTENT and is replaced by the inflated view's own height when it has
         * layout params. setheadlayout uses it to undo the zero-height collapse.
         */
        int headHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public HeadHolder(View itemView) {
            super(itemView);
            headView = itemView;
            if (itemView.getLayoutParams() != null) {
                headHeight = itemView.getLayoutParams().height;
            }
            new_black = (LinearLayout) itemView.findViewById(R.id.new_black);
            new_label = (LinearLayout) itemView.findViewById(R.id.new_label);
            new_public = (LinearLayout) itemView.findViewById(R.id.new_public);
            newfriends = (LinearLayout) itemView.findViewById(R.id.new_friends);
            groups = (LinearLayout) itemView.findViewById(R.id.group);
            headlayout = (LinearLayout) itemView.findViewById(R.id.head_layout);
            new_file_helper = (LinearLayout) itemView.findViewById(R.id.new_file_helper);
            new_Public = (LinearLayout) itemView.findViewById(R.id.new_Public);
        }
    }

    /**
     * The listener is handed to each FriendHolder when the holder is created, so
     * setItemClickListener only reaches holders created after the call.
     */
    public interface FriendListClickListener {
        void onAgreeNewFriendClick(View v, int position);
    }
}
