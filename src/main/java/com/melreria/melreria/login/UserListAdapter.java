/*
 * Backs the login user list with sticky section headers. Each row shows a user's display name,
 * under a "last active" header when the user has logged in and an "all profiles" header otherwise.
 * Row and header views are recycled through view holders kept in their tags. setUsers swaps the
 * list and refreshes attached views.
 */
package com.melreria.melreria.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreria.melreria.R;
import com.melreria.melreria.db.entity.User;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class UserListAdapter extends BaseAdapter  implements StickyListHeadersAdapter {

    /**
     * The list is stored as given, not copied.
     */
    private List<User> users;

    public UserListAdapter(List<User> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay stable when setUsers replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the TextView only for a new view; recycled views reuse the holder
        // from their tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_box_entry_login, parent, false);
            holder.text = convertView.findViewById(R.id.tvComboBoxEntryLogin);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(users.get(position).getDisplayName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        String headerText;
        if(convertView == null){
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_header_item, parent, false);

            holder.text = convertView.findViewById(R.id.TextViewUserHeader);

            convertView.setTag(holder);
        }else{
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if(users.get(position).hasLoggedIn()){
            headerText = convertView.getContext().getResources().getString(R.string.LastActiveUsers);
        }else{
            headerText = convertView.getContext().getResources().getString(R.string.AllUserProfiles);
        }

        // Only the header at position 0 gets the up arrow. The else branch clears it, because a
        // recycled header view may still carry it.
        if(position == 0){
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_up_arrow, 0);
        }else{
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // There are just two ids, 1 for users who have logged in and 0 otherwise; adjacent rows
        // with the same id share one header.
        if(users.get(position).hasLoggedIn()){
            return 1;
        }else{
            return 0;
        }
    }

    public void setUsers(List<User> users){
        this.users = users;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView text;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
