/*
 * Adapts a SparseArray of Category objects into a two-level expandable list, where each group is
 * the Category stored under the key equal to its position and its children come from that
 * Category's getChildren list. Group and child rows are inflated once, and each keeps a holder in
 * its tag so a recycled row can be rebound without searching its views again. Tapping the title of
 * a group or child row passes that row's Category to the CategoryInterfaceClick callback. The
 * group arrow is shown only for categories that report children, and it points up or down with the
 * expansion state.
 */
package com.example.radioonline.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.radioonline.model.Category;
import com.example.radioonline.utils.AppFunction;
import com.relaxradio.liveradio.allradios.R;

import java.lang.reflect.Field;

public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Read by key, not by index: getGroup uses get(groupPosition) while getGroupCount uses size(),
     * so the keys are expected to run without gaps from 0 to size()-1, since get returns null for
     * an absent key.
     */
    private SparseArray<Category> categoryArray;
    /**
     * May be null, in which case title taps do nothing.
     */
    private CategoryInterfaceClick categoryInterfaceClick;

    public CategoryExpandableListAdapter(Context context, SparseArray<Category> listCategory, CategoryInterfaceClick interfaceClick) {
        this.mContext = context;
        this.categoryArray = listCategory;
        this.categoryInterfaceClick = interfaceClick;
    }

    public Object getGroup(int groupPosition) {
        return categoryArray.get(groupPosition);
    }

    public int getGroupCount() {
        return categoryArray.size();
    }

    public long getGroupId(int groupPosition) {
        // The position doubles as the id, which under the key rule above is also the group's
        // SparseArray key.
        return groupPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return categoryArray.get(groupPosition).getChildren().size();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return categoryArray.get(groupPosition).getChildren().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group, because the same child position repeats across groups.
        return childPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final CategoryParentHolder holder;
        // A recycled row already carries the holder that was attached to its tag when it was first
        // inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_category_group, null);
            holder = new CategoryParentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryParentHolder) convertView.getTag();
        }

        final Category category = (Category) getGroup(groupPosition);

        // Lower-cases the whole name, turns the HTML entity "&amp;" back into "&", then
        // capitalises, so "ROCK &amp; POP" with count 12 shows as "Rock & pop (12)" if capsFirst
        // raises only the first letter.
        holder.title_header.setText(AppFunction.capsFirst(category.getName().toLowerCase().replace("&amp;", "&")) + " (" + category.getCount() + ")");

        // GONE rather than INVISIBLE, so a childless category's row keeps no empty space for the
        // arrow.
        if (category.isHaschildren()) {
            holder.iconExpandView.setVisibility(View.VISIBLE);
        } else {
            holder.iconExpandView.setVisibility(View.GONE);
        }

        // The arrow image is set even when the arrow is hidden, so it is already correct if this
        // recycled view is later bound to a category that has children.
        if (isExpanded) {
            holder.iconExpandView.setImageResource(R.drawable.ic_arrow_up_black);
        } else {
            holder.iconExpandView.setImageResource(R.drawable.ic_arrow_down_black);
        }

        // The listener is rebound on every call so that a recycled row reports the category it
        // shows now, not the one it showed first; it sits on the title only, so that text handles
        // the tap.
        holder.title_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryInterfaceClick != null)
                    categoryInterfaceClick.chooseCategory(category);
            }
        });

        return convertView;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final CategoryChildHolder holder;

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_category_child, null);
            holder = new CategoryChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryChildHolder) convertView.getTag();
        }

        final Category category = (Category) getChild(groupPosition, childPosition);

        // Uses the same name formatting as the group row, with the count in brackets.
        holder.title_Child.setText(AppFunction.capsFirst(category.getName().toLowerCase().replace("&amp;", "&")) + " (" + category.getCount() + ")");

        holder.title_Child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryInterfaceClick != null)
                    categoryInterfaceClick.chooseCategory(category);
            }
        });
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        // Reports stable ids, which here are plain positions.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * Finds a drawable id by its field name in R.drawable through reflection; the field is static,
     * so the object passed to getInt is ignored. Any failure, such as a name with no matching
     * field, is logged and falls back to the launcher icon.
     */
    private static int getResId(String drawableName) {
        Class<R.drawable> res = R.drawable.class;
        Field field;
        int resId = 0;

        try {
            field = res.getDeclaredField(drawableName);
            resId = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.mipmap.ic_launcher;
        }
        return resId;
    }

    /**
     * Caches the group row's views; it is created once per inflated row and reused through the
     * view tag.
     */
    private class CategoryParentHolder {
        TextView title_header;
        ImageView categoryIcon, iconExpandView;

        public CategoryParentHolder(View view) {
            title_header = view.findViewById(R.id.tv_category_name);
            iconExpandView = view.findViewById(R.id.iv_expand_group);
            categoryIcon = view.findViewById(R.id.iv_category_icon);
        }
    }

    private class CategoryChildHolder {
        TextView title_Child;

        public CategoryChildHolder(View view) {
            title_Child = view.findViewById(R.id.lblListItem);
        }
    }

    /**
     * Receives the Category whose title was tapped, for a group and a child alike.
     */
    public interface CategoryInterfaceClick {
        void chooseCategory(Category category);
    }
}
