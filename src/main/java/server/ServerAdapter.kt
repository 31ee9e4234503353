/*
 * Shows a fixed list of servers as rows bound through TimeItemBinding. Each bind sets the row's
 * server and a click handler. The handler first records the selection in DolphinRepository and
 * then calls the listener from setOnServerSelected, if one is set.
 */
package server

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import app.ui.page.TimeItemBinding

import com.caltara.vpn.R

import dolphin.ui.DolphinRepository

import servers.DolphinServer

/** The location list: a row per server; a tap selects that server and tells the listener. */
class ServerAdapter(private val servers: List<DolphinServer>) : RecyclerView.Adapter<ServerAdapter.Holder>() {
    private var onServerSelected: ((DolphinServer) -> Unit)? = null

    class Holder(val binding: TimeItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnServerSelected(listener: (DolphinServer) -> Unit) {
        onServerSelected = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_server, parent, false))

    override fun getItemCount(): Int = servers.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val server = servers[position]
        holder.binding.setItemModel(server)
        // Binds now rather than on the next frame, so a recycled row never shows its previous
        // server.
        holder.binding.executePendingBindings()
        // Replaced on every bind, so a click always refers to the row's current server.
        holder.itemView.setOnClickListener {
            DolphinRepository.selectServer(server)
            onServerSelected?.invoke(server)
        }
    }
}
