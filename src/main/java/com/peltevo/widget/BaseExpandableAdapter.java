/*
 * Turns the group/child row scheme of its base class into a template. Subclasses supply the
 * layouts, holder factories, widget setup and binding. This class inflates the layout for each row
 * type and maps every flat row to a group index and a child index before binding it. The group
 * count comes from the list given to the constructor, and children come only through getChild.
 * Click listeners are set again on every bind, so they always hold the current group, child and
 * position.
 */
package com.peltevo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Expandable RecyclerView adapter. G is the group item, GVH its holder, C the child item and CVH
 * its holder. It inflates the group and child layouts, creates and binds the holders, and handles
 * taps: a group tap goes to ExpandaleItemClick.groupClick and, unless that returns true (handled),
 * opens or closes the group; a child tap goes to childClick.
 */
public abstract class BaseExpandableAdapter<G, GVH extends AppExpandableRecyleViewBaseAdapter.ViewHolder, C, CVH extends AppExpandableRecyleViewBaseAdapter.ViewHolder>
        extends AppExpandableRecyleViewBaseAdapter {

    protected Context mContext;
    /**
     * Kept by reference: changes made to the list returned by getList show up after
     * notifyDataSetChanged.
     */
    private List<G> mList;
    private ExpandaleItemClick<G, C> mItemClick;

    public BaseExpandableAdapter(Context context, List<G> list) {
        mContext = context;
        mList = list;
    }

    public List<G> getList() {
        return mList;
    }

    public void setExpandaleItemClick(ExpandaleItemClick<G, C> itemClick) {
        mItemClick = itemClick;
    }

    public View findviewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups, so getItemCount returns 0.
        return mList == null ? 0 : mList.size();
    }

    public abstract G getGroup(int postion);

    public abstract C getChild(G groupBean, int grouppostion, int childPostion);

    public abstract int getGroupLayout();

    public abstract GVH getGroupViewHolder(View groupview);

    public abstract void initGroupWidget(GVH groupViewHolder, View groupview);

    public abstract void bindGroupView(GVH groupViewHolder, G bean, boolean isOpen);

    public abstract int getChildLayout();

    public abstract CVH getChildViewHolder(View view);

    public abstract void initChildViewWidget(CVH childViewHolder, View view);

    public abstract void bindChildView(CVH childViewHolder, C bean, int groupindex);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // viewType comes from getItemViewType: TYPE_GROUP builds a group row, and any other value
        // builds a child row.
        if (viewType == TYPE_GROUP) {
            View view = inflater.inflate(getGroupLayout(), parent, false);
            GVH holder = getGroupViewHolder(view);
            // initGroupWidget runs once for each created holder, while bindGroupView runs on every
            // bind, so per-row data belongs in the bind.
            initGroupWidget(holder, view);
            return holder;
        }
        View view = inflater.inflate(getChildLayout(), parent, false);
        CVH holder = getChildViewHolder(view);
        initChildViewWidget(holder, view);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With group 0 open and holding 2 children, row 2 maps to {0, 1} and row 3 maps to {1,
        // -1}.
        int[] pos = getPosition(position);
        final int groupPostion = pos[0];
        final int childPostion = pos[1];
        final G group = getGroup(groupPostion);
        if (childPostion < 0) {
            // The unchecked cast holds because onCreateViewHolder built group rows with
            // getGroupViewHolder.
            bindGroupView((GVH) holder, group, isOpen(groupPostion));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, or when groupClick returns false, the group toggles;
                    // toggle calls notifyDataSetChanged, which rebinds every row.
                    if (mItemClick == null || !mItemClick.groupClick(group)) {
                        toggle(groupPostion);
                    }
                }
            });
        } else {
            final C child = getChild(group, groupPostion, childPostion);
            // The group index is passed along so the child binding can refer back to its group.
            bindChildView((CVH) holder, child, groupPostion);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClick != null) {
                        mItemClick.childClick(child);
                    }
                }
            });
        }
    }

    /**
     * The caller implements this and sets it through setExpandaleItemClick; it is optional, and a
     * null listener is checked on each tap.
     */
    public interface ExpandaleItemClick<G, C> {
        /**
         * @return true when the tap is handled; false lets the group open or close
         */
        boolean groupClick(G parentData);

        void childClick(C childData);
    }
}
