/*
 * Flattens a menu JSON array of groups, each with an optional "group_name" and a "pops" array of
 * entries, into one flat list for a RecyclerView, then shows each entry either as a group header
 * row or as a clickable menu cell. Header entries are synthetic objects that hold only
 * "menu_group_name". That key alone decides the view type, which picks both the layout in
 * onCreateViewHolder and the binding branch in onBindViewHolder. Clicking a cell passes the bound
 * entry's JSONObject to the registered listener.
 */
package com.telrolia.jsyIM.yunapp;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrolia.jsyIM.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListRecAdapter extends RecyclerView.Adapter {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Holds the flattened list; it starts empty so getItemCount is 0 before any data is set.
     */
    private JSONArray mMenuArray = new JSONArray();
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public interface OnMenuItemClickListener {
        void onMenuItemClcik(JSONObject menuObj);
    }

    public MenuListRecAdapter(JSONArray menuArray) {
        setMenuArray(menuArray);
    }

    /**
     * A null argument is ignored and leaves the current list and display unchanged; otherwise the
     * list is rebuilt from scratch. Example: two groups with 3 and 2 pops give 7 rows (header, 3
     * items, header, 2 items), while a single group gives just its items with no header.
     */
    public void setMenuArray(JSONArray menuArray) {
        if (menuArray != null) {
            mMenuArray = new JSONArray();
            int len = menuArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject menuObj = menuArray.optJSONObject(i);
                // Header rows are added only when there is more than one group.
                if (len > 1) {
                    // 分组名
                    JSONObject groupObj = new JSONObject();
                    try {
                        String groupName = menuObj.optString("group_name");
                        // An empty name becomes "-" because getItemViewType treats an empty
                        // "menu_group_name" as a menu item, so the header would otherwise be bound
                        // as a menu cell.
                        if (TextUtils.isEmpty(groupName)) {
                            groupName = "-";
                        }
                        groupObj.put("menu_group_name", groupName);
                        mMenuArray.put(groupObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A group without a "pops" array contributes only its header row, or nothing when
                // it is the only group.
                JSONArray pops = menuObj.optJSONArray("pops");
                if (pops != null) {
                    for (int j = 0; j < pops.length(); j++) {
                        mMenuArray.put(pops.optJSONObject(j));
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ?
                new GroupItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nativeyun_item_group, parent, false)) :
                new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nativeyun_item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject menuObj = mMenuArray.optJSONObject(position);

        if (getItemViewType(position) == TYPE_GROUP) {
            GroupItemViewHolder groupItemViewHolder = (GroupItemViewHolder) holder;
            groupItemViewHolder.tvGroupName.setText(menuObj.optString("menu_group_name"));
        } else {
            MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
            menuItemViewHolder.tvMenuName.setText(menuObj.optString("menu_name"));
            Glide.with(menuItemViewHolder.itemView.getContext()).load(menuObj.optString("icon_url")).into(menuItemViewHolder.imgMenuIcon);
            // The click handler reads the entry back from the view's tag, so it reports the object
            // bound most recently to this view.
            menuItemViewHolder.itemView.setTag(menuObj);
            menuItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClcik((JSONObject) v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMenuArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Also queried by the fragment's grid span lookup; any entry with a non-empty
        // "menu_group_name" counts as a header.
        return TextUtils.isEmpty(mMenuArray.optJSONObject(position).optString("menu_group_name")) ? TYPE_ITEM : TYPE_GROUP;
    }

    /**
     * 菜单分组名
     */
    class GroupItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroupName;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // The group layout's root view is itself the TextView, so no child lookup is done and
            // a different root type would fail this cast.
            tvGroupName = (TextView) itemView;
        }
    }

    /**
     * 菜单项
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMenuIcon;
        TextView tvMenuName;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            imgMenuIcon = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
            tvMenuName = (TextView) itemView.findViewById(R.id.tvMenuName);
        }
    }

}
