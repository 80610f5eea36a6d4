/*
 * Shows the device's videos as a grid inside a FrameLayout. The constructor reads the column count
 * and gap from XML, then builds a RecyclerView with a grid layout and gap decoration. It then
 * wires click toggling and starts a background media query whose rows are appended on the main
 * thread. One bean list is shared by the adapter, the click handler and the public select, clear
 * and add methods. These change the beans in place and then notify the adapter. Clicks change
 * selection only while a listener is set.
 */
package com.velmedex.album;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AlbumView extends FrameLayout implements IAlbumView{

    /**
     * 列数
     * **/
    private int column;
    /**
     * 上下左右距离
     * **/
    private int gridPadding;

    /**
     * Created once in init and handed to the adapter, then filled and edited in place and never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<AlbumVideoBean> videoBeanList;

    private RecyclerView recyclerView;
    /**
     * While this is null, clicks leave both view and bean unchanged.
     */
    private OnSelectedListener onSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public AlbumView(@NonNull Context context) {
        this(context, null);
    }

    public AlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of these calls matters: init uses column and gridPadding set by initAttr,
     * initListener needs the adapter built in init, and readVideoFile fills the list that init
     * created.
     */
    public AlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context,attrs);
        init();
        initListener();
        readVideoFile();
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.AlbumView);
        column = 3;//默认3列
        gridPadding = SizeUtils.dp2px(3);
        // The XML values replace the defaults only when the attributes are set.
        column = a.getInteger(R.styleable.AlbumView_column,column);
        gridPadding = a.getDimensionPixelSize(R.styleable.AlbumView_grid_padding,gridPadding);
        a.recycle();
    }

    private void initListener() {
        albumVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A negative position means the click has no adapter position and is ignored.
                if (videoBeanList != null && position > -1){
                    if (videoBeanList.get(position) == null){
                        return;
                    }
                    if (onSelectedListener != null){
                        // The view's state is flipped first and then copied into the bean, so the
                        // bean, the view and the callback chosen below all agree on the new state.
                        view.setSelected(!view.isSelected());
                        videoBeanList.get(position).setSelected(view.isSelected());
                        if (!view.isSelected()){
                            onSelectedListener.onUnSelected(videoBeanList.get(position),position);
                        }else{
                            onSelectedListener.onSelected(videoBeanList.get(position),position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setColumn(int column) {
        // Only the field changes here; the layout manager, decoration and item size were built in
        // init with the value read at construction.
        this.column = column;
    }

    private void init(){
        videoBeanList = new ArrayList<>();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),column));
        recyclerView.addItemDecoration(new GridItemDecoration(gridPadding,column));
        // A top inset of twice the gap with clipping turned off puts the first row below the top
        // edge while scrolled cells still draw through the padding.
        setPadding(0,gridPadding*2,0,0);
        setClipToPadding(false);
        setClipChildren(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // The width left after the gaps is divided by column. For example, 1080 px with padding 9
        // and 3 columns gives (1080-36)/3 = 348.
        float itemWidth = (ScreenUtils.getScreenWidth()-gridPadding*2*(column-1))/(float) column;
        // The computed width is passed as the item height, so each cell is square.
        albumVideoAdapter = new AlbumVideoAdapter(videoBeanList, (int) itemWidth);
        recyclerView.setAdapter(albumVideoAdapter);
        addView(recyclerView);
    }

    /**
     * Set in init; the click listener and the load callback depend on it.
     */
    private AlbumVideoAdapter albumVideoAdapter;
    /**
     * 读取视频文件并显示出来
     *
     */
    @Override
    public void readVideoFile() {
        // The query runs on a new thread, and its result is delivered on the main thread, where
        // the list and adapter are touched. Each call appends its result rather than replacing the
        // list. An exception from the query goes to onError, which does nothing.
        Observable.create(new ObservableOnSubscribe<List<AlbumVideoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlbumVideoBean>> e) throws Exception {
                List<AlbumVideoBean> list = AlbumLoadUtil.getAlbumVideoList(Utils.getApp());
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlbumVideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AlbumVideoBean> albumVideoBeans) {
                        if (videoBeanList != null)
                        videoBeanList.addAll(albumVideoBeans);
                        if (albumVideoAdapter != null)
                        albumVideoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 取消指定item的选中状态
     *
     */
    @Override
    public void delSelectedState(AlbumVideoBean selectedBean) {
        if (videoBeanList != null && albumVideoAdapter != null){
            // The bean must already be in the list; its position is found through equals, and only
            // that row is rebound.
            int index =  videoBeanList.indexOf(selectedBean);
            videoBeanList.get(index).setSelected(false);
            albumVideoAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void clearAllSelectedState() {
        if (videoBeanList != null && albumVideoAdapter != null){
            for (AlbumVideoBean b:videoBeanList) {
                b.setSelected(false);
            }
            // Every row may have changed, so the whole adapter is rebound.
            albumVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addItem(AlbumVideoBean videoBean) {
        if (videoBeanList != null && albumVideoAdapter != null){
            // New items go to the front, in line with the newest-first order of the query.
            videoBeanList.add(0,videoBean);
            albumVideoAdapter.notifyDataSetChanged();
        }
    }
}
