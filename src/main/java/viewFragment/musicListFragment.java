package viewFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.fileInfoAdapter;

import com.dsp.hy.R;

import comon.bean.music_info;

import dataGeneral.DataProcess;
import dataGeneral.ReceiveData;

/**
 * The music page: the device's files that ReceiveData collected; a click plays the file.
 */
public class musicListFragment extends Fragment {
    private fileInfoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.id_music_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new fileInfoAdapter(getActivity().getApplicationContext(), ReceiveData.file_infos);
        // Set before the rows bind: the adapter gives a row a click handler only if one is set.
        adapter.setOnItemClickListener((view, id, position) -> DataProcess.PlayMusic(id));
        recyclerView.setAdapter(adapter);
        refresh();
        return rootView;
    }

    /**
     * Rebuilds file_infos from every folder in ReceiveData.list and redraws the rows, so the
     * highlight follows Common.CurrentID.
     */
    public void refresh() {
        ReceiveData.file_infos.clear();
        for (music_info music : ReceiveData.list) {
            ReceiveData.file_infos.addAll(music.file_info_name);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
