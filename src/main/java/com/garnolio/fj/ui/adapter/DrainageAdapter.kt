/*
 * A RecyclerView adapter for a list of links. setData swaps the list and setOnItemClickListener
 * stores a single listener. Each bound row shows the link's text, and a click passes the clicked
 * view, the position and the item to that listener.
 */
package com.garnolio.fj.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnolio.fj.R
import com.garnolio.fj.data.model.remote.ad.JumpLinks

/** The drainage dialog's grid of links, one item_drainage each. */
class DrainageAdapter(private val context: Context) : RecyclerView.Adapter<DrainageAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, data: JumpLinks?)
    }

    private var data: List<JumpLinks> = emptyList()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * This only replaces the list, so rows already shown change only after the caller notifies the
     * adapter.
     */
    fun setData(data: List<JumpLinks>) {
        this.data = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drainage, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.name.text = item.text
        // The position is captured at bind time. With no listener set, a click does nothing.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, position, item) }
    }
}
