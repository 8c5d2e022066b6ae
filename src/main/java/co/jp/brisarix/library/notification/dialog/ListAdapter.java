/*
 * ArrayAdapter over the visible subset of a list of ItemBase rows that the caller owns. Each
 * constructor copies the visible items into the adapter, remembers the full list and maps each
 * distinct special layout id to a view type. getView then inflates or reuses a view for each
 * layout id, caches the item's placeholder in a view tag, and lets the item bind itself using the
 * shared ListWholeSetting. The tag keys are static ids that setResourceId must set before getView
 * runs. After items change their visibility flags, doUpdateItemVisibleState refilters the list and
 * notifies the view.
 */
package co.jp.brisarix.library.notification.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.jp.brisarix.library.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * adapter
 */
public class ListAdapter extends ArrayAdapter<ItemBase> {
    private static final String TAG = "ListAdapter";

    /**
     * Tag keys for the layout id a view was inflated from and for its cached placeholder; every
     * adapter shares them.
     */
    private static int s_tagKeyIdLayoutId = 0;
    private static int s_tagKeyIdPlaceholder = 0;

    private TextView title = null;
    private TextView content = null;
    /**
     * Per-adapter display settings passed to each item when it binds; each constructor fills the
     * screen scale plus at most one other field.
     */
    private ListWholeSetting wholeSetting = new ListWholeSetting();

    protected LayoutInflater inflater;
    private int layoutId;

    /**
     * Maps each special layout id, with 0 for the default layout, to a view type numbered from 0
     * upward.
     */
    private HashMap<Integer, Integer> mLayoutViewTypeMap = null;

    /**
     * The caller's full list including hidden items, kept so the adapter can refilter it and map
     * filtered positions back; later edits to it take effect on the next refresh.
     */
    private ArrayList<ItemBase> mOriginalItems = null;

    public ListAdapter(
            Context contextIn, WindowManager windowManagerIn,
            ArrayList<ItemBase> originalItems,
            int layoutIdIn) {
        // The base adapter gets its own empty list, which updateVisibleObjects fills, so add and
        // clear never touch the caller's list.
        super(contextIn,0, new ArrayList<ItemBase>());
        this.updateVisibleObjects(originalItems);
        mOriginalItems = originalItems;
        inflater = (LayoutInflater)contextIn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = layoutIdIn;
        wholeSetting.scale = DisplayUtil.getScaledPixels(contextIn, windowManagerIn);
        mLayoutViewTypeMap = calcViewTypeCountByItemList(originalItems);
    }

    public ListAdapter(
            Context contextIn, WindowManager windowManagerIn,
            ArrayList<ItemBase> originalItems,
            int layoutIdIn,
            ArrayList<Integer> disableList) {
        super(contextIn,0, new ArrayList<ItemBase>());
        this.updateVisibleObjects(originalItems);
        mOriginalItems = originalItems;
        inflater = (LayoutInflater)contextIn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = layoutIdIn;
        // Copied, so the adapter keeps its own list; the argument must be non-null.
        wholeSetting.disableList = new ArrayList<Integer>(disableList);
        wholeSetting.scale = DisplayUtil.getScaledPixels(contextIn, windowManagerIn);
        mLayoutViewTypeMap = calcViewTypeCountByItemList(originalItems);
    }

    public ListAdapter(
            Context contextIn, WindowManager windowManagerIn,
            ArrayList<ItemBase> originalItems,
            int layoutIdIn, boolean isEllipsizeIn ) {
        super(contextIn,0, new ArrayList<ItemBase>());
        this.updateVisibleObjects(originalItems);
        mOriginalItems = originalItems;
        inflater = (LayoutInflater)contextIn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = layoutIdIn;
        wholeSetting.isEllipsize = isEllipsizeIn;
        wholeSetting.scale = DisplayUtil.getScaledPixels(contextIn, windowManagerIn);
        mLayoutViewTypeMap = calcViewTypeCountByItemList(originalItems);
    }

    public ListAdapter(
            Context contextIn, WindowManager windowManagerIn,
            ArrayList<ItemBase> originalItems,
            int layoutIdIn, int[] iconListIn ) {
        super(contextIn,0, new ArrayList<ItemBase>());
        this.updateVisibleObjects(originalItems);
        mOriginalItems = originalItems;
        inflater = (LayoutInflater)contextIn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = layoutIdIn;
        wholeSetting.iconList = iconListIn;
        wholeSetting.scale = DisplayUtil.getScaledPixels(contextIn, windowManagerIn);

        mLayoutViewTypeMap = calcViewTypeCountByItemList(originalItems);

    }
    
    public static void setResourceId(int tagKeyIdLayout, int tagKeyIdPlaceholder) {
        s_tagKeyIdLayoutId = tagKeyIdLayout;
        s_tagKeyIdPlaceholder = tagKeyIdPlaceholder;
    }

    // 実際にListViewへ表示したい際の描写フェーズで行う最後の処置
    @Override
    @NonNull
    public View getView(int positionFiltered, View convertView, @NonNull ViewGroup parent) {

        int position = positionFiltered;
        ItemBase objItemBase = this.getItem(position);
        
        Integer reqLayoutId = null;
        if (objItemBase != null && objItemBase.getSpecialLayoutId() != 0) {
            // 特殊レイアウトの場合
            reqLayoutId = objItemBase.getSpecialLayoutId();
        } else {
            // 指定されたレイアウトの場合
            reqLayoutId = this.layoutId;
        }
        
        // レイアウトが異なる場合は再利用せずに生成し直す
        if (convertView != null) {
            // A recycled view inflated from a different layout id is thrown away, so rows with
            // special layouts never get views of the wrong shape.
            if (((Integer)convertView.getTag(s_tagKeyIdLayoutId)).intValue() != reqLayoutId.intValue()) {
                convertView = null;
            }
        }
        
        if (convertView == null) {
            convertView = inflater.inflate(reqLayoutId, null);
            if(convertView == null)
            {
                //ここに来る時点でlayoutidが間違い
                return null;
            }
            // Records which layout produced this view, for the comparison above when the view is
            // reused.
            convertView.setTag(s_tagKeyIdLayoutId, reqLayoutId);
        }

        //とりあえずコーディングトラブル発覚時にNullPointerExceptionを出したくないのでnullチェック
        if(objItemBase != null)
        {
            // The placeholder is created once per inflated view and cached in its tag, so
            // findViewById runs only when a view is first inflated.
            Object objPlaceHolder = convertView.getTag(s_tagKeyIdPlaceholder);
            if (objPlaceHolder == null) {
                objPlaceHolder = objItemBase.createPlaceHolderByView(convertView);
                if (objPlaceHolder == null) {
                    return null;
                }
                convertView.setTag(s_tagKeyIdPlaceholder, objPlaceHolder);
            }

            // WeakReferenceでPlaceHolderを持つ
            objItemBase.setLatestPlaceholder(objPlaceHolder);
            // 可能ならコンテンツをPlaceHolderを使用してViewに設定する
            objItemBase.updateViewByPlaceHolder(objPlaceHolder, wholeSetting, position);
        }

        return convertView;
      }

    /**
     * A row is disabled when its adapter position is in disableList, the same positions whose
     * titles getView colours with the disabled colour.
     */
    @Override
    public boolean isEnabled(int position) {
        if (wholeSetting.disableList != null &&
                wholeSetting.disableList.contains(position)) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        ItemBase itemBase = (ItemBase)this.getItem(position);
        if (itemBase != null) {
            // An item whose special layout id is not in the map, such as one added after
            // construction, falls back to view type 0.
            Integer viewType = mLayoutViewTypeMap.get(itemBase.getSpecialLayoutId());
            if (viewType != null) {
                return viewType;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, because an empty or null item list still maps id 0.
        return mLayoutViewTypeMap.size();
    }

    private HashMap<Integer, Integer> calcViewTypeCountByItemList(
            List<ItemBase> items) {
        int nextSize = 0;
        HashMap<Integer, Integer> viewTypeCountMap =
                new HashMap<Integer, Integer>();

        if (items != null && items.size() > 0) {
            // 指定されたアイテムを含むViewTypeの種類数を計算する
            for (ItemBase item : items) {
                // Ids are numbered in the order they first appear, hidden items included; for
                // example, ids 0, X, 0, Y give {0:0, X:1, Y:2} and a view type count of 3.
                Integer specialLayoutId = item.getSpecialLayoutId();
                if (!viewTypeCountMap.containsKey(specialLayoutId)) {
                    nextSize = viewTypeCountMap.size();
                    viewTypeCountMap.put(specialLayoutId, nextSize);
                }
            }
        } else {
            // 指定されたアイテムが無ければViewType1種類だけにする
            viewTypeCountMap.put(0, 0);
        }

        return viewTypeCountMap;
    }

    private boolean updateVisibleObjects(ArrayList<ItemBase> originalItems) {
        if (originalItems == null) {
            return false;
        }

        // Clears only the adapter's own copy, then re-adds the non-null visible items in their
        // original order.
        super.clear();

        for (int i = 0 ; i < originalItems.size() ; ++i) {
            ItemBase target = originalItems.get(i);
            if (target != null && target.getIsVisible()) {
                add(target);
            }
        }
        return true;
    }

    /**
     * 非表示要素を考慮しないindexを返却する
     * @param posFiltered
     * @return 0未満: 対応する要素なし, 0以上: index
     */
    public int convertOriginalIndex(int posFiltered) {
        // Walks the full list and counts only visible items; with visibility [visible, hidden,
        // visible], filtered position 1 maps to original index 2, and a position at or past the
        // visible count returns -1.
        int counter = posFiltered;
        for (int i = 0 ; i < mOriginalItems.size() ; ++i) {
            if (mOriginalItems.get(i).getIsVisible()) {
                if (counter <= 0) {
                    return i;
                }
                --counter;
            }
        }
        return -1;
    }

    /**
     * リストのアイテムが変更されていた場合、必要があればリストを更新する
     */
    public void doUpdateItemVisibleState() {
        // updateVisibleObjects returns false only when the full list is null, for example after
        // clear(), and then no notification is sent.
        if (updateVisibleObjects(mOriginalItems)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Also drops the full list, so later doUpdateItemVisibleState calls do nothing.
        super.clear();
        mOriginalItems = null;
    }
}
