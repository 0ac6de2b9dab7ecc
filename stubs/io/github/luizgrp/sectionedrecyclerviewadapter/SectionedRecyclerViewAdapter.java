// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter (1.x
// API; the library is not served here): a RecyclerView adapter over sections kept by tag, in the
// order they were first added.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types: one pair per section, so every section inflates its own layouts.
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Each section here gets only two view types, header and item, whereas the library also gives
     * each section view types for a footer and for loading, failed and empty states, which this
     * stub never produces.
     */
    private static final int VIEW_TYPES_PER_SECTION = 2;

    private final LinkedHashMap<String, StatelessSection> sections = new LinkedHashMap<>();
    // Each section added gets its own number, from which its two view types are made.
    private final Map<StatelessSection, Integer> sectionNumbers = new IdentityHashMap<>();
    private final Map<Integer, StatelessSection> sectionsByNumber = new HashMap<>();
    private int nextSectionNumber;

    public void addSection(String tag, StatelessSection section) {
        sections.put(tag, section);
        if (!sectionNumbers.containsKey(section)) {
            sectionNumbers.put(section, nextSectionNumber);
            sectionsByNumber.put(nextSectionNumber, section);
            nextSectionNumber++;
        }
    }

    public void removeSection(String tag) {
        StatelessSection section = sections.remove(tag);
        if (section != null && !sections.containsValue(section)) {
            sectionsByNumber.remove(sectionNumbers.remove(section));
        }
    }

    @Nullable
    public StatelessSection getSection(String tag) {
        return sections.get(tag);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every added section counts here, whereas the library leaves out sections that are set
        // invisible; this stub has no visibility at all.
        for (StatelessSection section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (StatelessSection section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int base = sectionNumbers.get(section) * VIEW_TYPES_PER_SECTION;
                boolean header = section.hasHeader() && position == start;
                return base + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StatelessSection section = sectionsByNumber.get(viewType / VIEW_TYPES_PER_SECTION);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % VIEW_TYPES_PER_SECTION == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            StatelessSection section = entry.getValue();
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader()) {
                    if (offset == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    offset--;
                }
                section.onBindItemViewHolder(holder, offset);
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
