/*
 * Binds a list of file_info items into rows inflated from the music_item layout. The row whose
 * current_music_Id equals Common.CurrentID gets a colored name and an animated indicator loaded
 * through Glide. The constructor stores the given context and list reference, and getItemCount and
 * onBindViewHolder both read that same list. A click listener passed to setOnItemClickListener
 * before binding is attached to the first child of each row and receives the item's id and the
 * holder's layout position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dsp.hy.R;

import comon.Common;
import comon.bean.file_info;

import java.util.List;

public class fileInfoAdapter extends RecyclerView.Adapter<fileInfoAdapter.ViewHolder> {
    private Context mContext;
    private List<file_info> mList;

    @NonNull
    @Override
    public fileInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        file_info item = mList.get(position);
        holder.nameView.setText(item.file_name);
        holder.iconView.setImageResource(R.mipmap.music_normal);
        //判断是否是当前歌曲的 ID
        if (item.current_music_Id == Common.CurrentID){
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_F8B41C));
            holder.sandongView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.mipmap.sandong).into(holder.sandongView);
        }else {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.sandongView.setVisibility(View.INVISIBLE);
        }
        //给条目的第一个子控件添加点击事件
        View content = ((LinearLayout)holder.itemView).getChildAt(0);
        // The handler is attached only if a listener was set before this row was bound, so rows
        // bound earlier get it only after they are bound again.
        if (mOnItemClickListener != null){
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows any moves since
                    // binding, while item is the one captured at bind time.
                    int i = holder.getLayoutPosition();
                    System.out.println("BUG 这个的值委委---->"+i);
                    mOnItemClickListener.onItemClick(holder.itemView,item.current_music_Id,i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public fileInfoAdapter(Context context, List<file_info> data){
        mContext = context;
        mList = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView nameView;
        public ImageView sandongView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            sandongView = itemView.findViewById(R.id.id_sandong);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int data,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

}
