package com.valtazo.ui.view;
import android.support.v7.widget.RecyclerView;
public abstract class SimpleRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
