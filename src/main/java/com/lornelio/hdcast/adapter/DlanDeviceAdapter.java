/*
 * Lists cybergarage UPnP devices by friendly name and reports taps through OnItemClickListener.
 * DeviceHolder caches nameTv once per inflated row, and onBindViewHolder sets the name and a click
 * handler. The list is held by reference, so callers that change it must notify the adapter
 * themselves.
 */
package com.lornelio.hdcast.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelio.hdcast.R;

import org.cybergarage.upnp.Device;

import java.util.List;

/**
 * 投屏设备列表，每行显示设备名称
 */
public class DlanDeviceAdapter extends RecyclerView.Adapter<DlanDeviceAdapter.DeviceHolder> {
    private List<Device> devices;
    private OnItemClickListener listener;

    public DlanDeviceAdapter(List<Device> devices) {
        this.devices = devices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dlan_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        holder.nameTv.setText(devices.get(position).getFriendlyName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener and position are read at click time, not bind time, so a listener set
                // after binding is used and moves since binding are reflected; getAdapterPosition
                // can be RecyclerView.NO_POSITION while the row is being removed.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        DeviceHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.nameTv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
