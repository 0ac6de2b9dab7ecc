/*
 * A BaseAdapter for a device chooser in which position 0 is a placeholder row that shows
 * defaultString. The devices follow the placeholder, each shifted by one position. getView
 * inflates the layout for the chosen item and getDropDownView inflates the list layout. Both keep
 * a ViewHolder in the view's tag and fill it through getItem.
 */
package com.melreria.melreria.settings.general

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melreria.melreria.R
import com.melreria.melreria.bluetooth.BluetoothDevice

class BluetoothDeviceAdapter(
    private val defaultString: String
) : BaseAdapter() {
    private val items = mutableListOf<BluetoothDevice>()

    override fun getItem(position: Int): BluetoothDevice? {
        // With two devices, getCount is 3, and position 2 maps to items[1].
        if (position == 0) {
            return null;
        }
        return items[position - 1];
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, so ids cannot tell rows apart.
        return (-1).toLong()
    }

    override fun getCount(): Int {
        return items.size + 1
    }

    /**
     * The devices are copied into the adapter's own list, and notifyDataSetChanged makes attached
     * views redraw.
     */
    fun setItems(items: List<BluetoothDevice>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused. A new view gets its holder once, and the cast requires the
        // layout root to be a TextView.
        val view = convertView
                ?: LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.view_settings_chosen_bluetooth_device_item, parent, false)
                        .also { inflated ->
                            inflated.tag = ViewHolder(inflated as TextView, defaultString)
                        }
        val holder = view.tag as ViewHolder
        holder.fill(getItem(position))
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
                ?: LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.view_settings_bluetooth_device_item, parent, false)
                        .also { inflated ->
                            inflated.tag = ViewHolder(inflated as TextView, defaultString)
                        }
        val holder = view.tag as ViewHolder
        holder.fill(getItem(position))
        return view
    }

    class ViewHolder(
            val view: TextView,
            private val defaultString: String
    ) {
        fun fill(device: BluetoothDevice?) {
            // The default text is shown for the placeholder row and for a device whose
            // printableName is null.
            view.text = device?.printableName ?: defaultString
        }
    }
}
