/*
 * Fills a RecyclerView with music found on the device by MusicLoadUtil and keeps at most one row
 * selected. The scan runs on a new thread, and its result is handed to the main thread. There it
 * is appended to musicList, the same list the adapter was built around in initView. Taps clear
 * every flag, mark the tapped bean and pass it to the listener, while refreshMusicList clears the
 * marks without notifying it.
 */
package com.velmedex.videoeditor.edit

import android.support.v7.widget.LinearLayoutManager
import com.velmedex.baselib.entity.MusicBean
import com.velmedex.baselib.util.MusicLoadUtil
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.base.BaseFragment
import com.velmedex.videoeditor.edit.adapter.MusicListAdapter
import com.velmedex.videoeditor.edit.impl.OnSelectMusicListener
import com.blankj.utilcode.util.Utils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_music_list.*

class LocalMusicListFragment : BaseFragment() {

    private lateinit var musicList: ArrayList<MusicBean>
    private lateinit var adapter: MusicListAdapter
    private var onSelectMusicListener: OnSelectMusicListener? = null
    fun setOnSelectMusicListener(onSelectMusicListener: OnSelectMusicListener) {
        this.onSelectMusicListener = onSelectMusicListener
    }

    // Requires initView to have run first, since both lateinit fields are read here.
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
        // Tapping row 3 clears every flag, sets only index 3 and redraws all rows before calling
        // the listener.
        adapter.setOnItemClickListener { adapter, view, position ->
            for (musicBean in musicList) {
                musicBean.isSelect = false
            }
            musicList[position].isSelect = true
            adapter.notifyDataSetChanged()
            onSelectMusicListener?.onSelect(musicList[position])

        }
    }

    // The emitter calls onNext once with the whole list and never signals completion, so
    // onComplete is not reached.
    override fun initData() {
        //设置本地音乐文件列表
        Observable
                .create(ObservableOnSubscribe<List<MusicBean>> { emitter ->
                    emitter.onNext(MusicLoadUtil.getMusicList(Utils.getApp()))
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<MusicBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(musicBeanList: List<MusicBean>) {
                        // Appends rather than replaces, so rows already in the list stay and the
                        // new ones follow them.
                        musicList.addAll(musicBeanList)
                        adapter.notifyDataSetChanged()
                    }

                    // An exception from getMusicList arrives here and is dropped, leaving the list
                    // as it was.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_list
    }

}
