// Stand-in for the sectioned RecyclerView adapter library (served by no registry): maps each adapter
// position to a section header, an item of a section, or a section footer.
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    private int[] types = new int[0];
    private int[] sections = new int[0];
    private int[] positionsInSection = new int[0];
    private boolean valid;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                valid = false;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                valid = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                valid = false;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                valid = false;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                valid = false;
            }
        });
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        // This stub recounts every section on each call, so the count follows the data even before
        // a notify; the library returns a count stored when its indices were last set up.
        rebuild();
        return types.length;
    }

    @Override
    public int getItemViewType(int position) {
        ensureValid();
        // This stub only ever yields the three fixed type constants; the library instead asks
        // overridable per-section view-type methods, which subclasses cannot hook here.
        return types[position];
    }

    public boolean isSectionHeaderPosition(int position) {
        ensureValid();
        return position >= 0 && position < types.length && types[position] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        ensureValid();
        return position >= 0 && position < types.length && types[position] == TYPE_SECTION_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SECTION_HEADER:
                return onCreateSectionHeaderViewHolder(parent, viewType);
            case TYPE_SECTION_FOOTER:
                return onCreateSectionFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ensureValid();
        int section = sections[position];
        switch (types[position]) {
            case TYPE_SECTION_HEADER:
                onBindSectionHeaderViewHolder((H) holder, section);
                break;
            case TYPE_SECTION_FOOTER:
                onBindSectionFooterViewHolder((F) holder, section);
                break;
            default:
                onBindItemViewHolder((VH) holder, section, positionsInSection[position]);
                break;
        }
    }

    private void ensureValid() {
        if (!valid) {
            rebuild();
        }
    }

    private void rebuild() {
        int sectionCount = getSectionCount();
        int total = 0;
        for (int s = 0; s < sectionCount; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        int[] newTypes = new int[total];
        int[] newSections = new int[total];
        int[] newPositions = new int[total];
        int p = 0;
        for (int s = 0; s < sectionCount; s++) {
            newTypes[p] = TYPE_SECTION_HEADER;
            newSections[p++] = s;
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                newTypes[p] = TYPE_ITEM;
                newSections[p] = s;
                newPositions[p++] = i;
            }
            if (hasFooterInSection(s)) {
                newTypes[p] = TYPE_SECTION_FOOTER;
                newSections[p++] = s;
            }
        }
        types = newTypes;
        sections = newSections;
        positionsInSection = newPositions;
        valid = true;
    }
}
