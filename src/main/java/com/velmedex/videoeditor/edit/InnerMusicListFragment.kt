/*
 * Lists the files in the inner music directory as rows of a RecyclerView and keeps at most one row
 * marked selected. The adapter is built around musicList itself, so beans added later appear after
 * notifyDataSetChanged. A tap clears every flag, marks the tapped bean and hands it to the
 * listener, while refreshMusicList clears all marks without telling the listener.
 */
package com.velmedex.videoeditor.edit

import android.support.v7.widget.LinearLayoutManager
import com.velmedex.baselib.entity.MusicBean
import com.velmedex.baselib.util.FilePathUtil
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.base.BaseFragment
import com.velmedex.videoeditor.edit.adapter.MusicListAdapter
import com.velmedex.videoeditor.edit.impl.OnSelectMusicListener
import com.blankj.utilcode.util.FileUtils
import kotlinx.android.synthetic.main.fragment_music_list.*

class InnerMusicListFragment : BaseFragment() {


    private lateinit var musicList: ArrayList<MusicBean>
    private lateinit var adapter: MusicListAdapter
    private var onSelectMusicListener: OnSelectMusicListener? = null

    fun setOnSelectMusicListener(onSelectMusicListener: OnSelectMusicListener) {
        this.onSelectMusicListener = onSelectMusicListener
    }

    // Needs initView to have run first, since musicList and adapter are lateinit and reading
    // either one earlier throws.
    fun refreshMusicList() {
        for (musicBean in musicList) {
            musicBean.isSelect = false
        }
        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        musicList = ArrayList()

        adapter = MusicListAdapter(musicList)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    override fun initListener() {
        // The lambda's adapter parameter shadows the field. Tapping row 2 of five clears all five
        // flags, then sets only index 2.
        adapter.setOnItemClickListener { adapter, view, position ->
            for (musicBean in musicList) {
                musicBean.isSelect = false
            }
            musicList[position].isSelect = true
            adapter.notifyDataSetChanged()
            onSelectMusicListener?.onSelect(musicList[position])

        }
    }

    override fun initData() {
        val innerMusicList = FileUtils.listFilesInDir(FilePathUtil.getInnerMusicPath())
        for (file in innerMusicList) {
            // Each file becomes a bean named after the file, holding its full path from toString.
            musicList.add(MusicBean(file.name, file.toString(), 0))
        }
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_list
    }

}
