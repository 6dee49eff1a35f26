// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout
// (working replacement: a three-column grid of the photo paths it holds, each with a delete mark,
// plus an add tile while the plus switch is on and fewer than 9 photos are held; taps go to the
// Delegate; when sortable, a long press drags a photo to a new place).
package cn.bingoogolapple.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends RecyclerView {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private static final int MAX_ITEM_COUNT = 9;

    private final ArrayList<String> data = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private Delegate delegate;
    private boolean plusSwitchOpened = true;
    private boolean sortable;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes are ignored here: three columns and at most 9 photos are fixed, while the
     * library reads its column count, maximum, plus switch and sortable setting from the layout's
     * attributes.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                return sortable;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                // The add tile can't be dragged, and onMove refuses to drop a photo onto it, so
                // the tile always stays after the photos.
                return isPlusItem(viewHolder.getAdapterPosition()) ? 0 : super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                if (isPlusItem(toPosition)) {
                    return false;
                }
                // Photos are swapped one step at a time as the drag passes each neighbour, so the
                // list order follows the drag.
                Collections.swap(data, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void init(Activity activity) {
    }

    public void setIsPlusSwitchOpened(boolean isPlusSwitchOpened) {
        plusSwitchOpened = isPlusSwitchOpened;
        adapter.notifyDataSetChanged();
    }

    public void setIsSortable(boolean isSortable) {
        sortable = isSortable;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data.clear();
        if (photos != null) {
            data.addAll(photos);
        }
        adapter.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    private boolean isPlusItem(int position) {
        return position >= data.size();
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra tile for adding while the switch is on and fewer than 9 photos are held: 8
            // photos give 9 tiles, 9 photos give 9 tiles and no add tile.
            return data.size() + (plusSwitchOpened && data.size() < MAX_ITEM_COUNT ? 1 : 0);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
            FrameLayout item = new FrameLayout(parent.getContext());
            item.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView photo = new ImageView(parent.getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(parent.getContext());
            mark.setGravity(Gravity.CENTER);
            item.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView delete = new TextView(parent.getContext());
            delete.setText("×");
            delete.setTextColor(Color.RED);
            delete.setPadding(12, 0, 12, 0);
            item.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            FrameLayout item = (FrameLayout) holder.itemView;
            ImageView photo = (ImageView) item.getChildAt(0);
            TextView mark = (TextView) item.getChildAt(1);
            View delete = item.getChildAt(2);
            if (isPlusItem(position)) {
                photo.setImageDrawable(null);
                mark.setText("+");
                delete.setVisibility(View.GONE);
            } else {
                Glide.with(getContext()).load(data.get(position)).into(photo);
                mark.setText("");
                delete.setVisibility(View.VISIBLE);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from the holder, because a drag or
                    // removal may have moved the item since it was bound; NO_POSITION means the
                    // item is leaving.
                    int p = holder.getAdapterPosition();
                    if (delegate == null || p == NO_POSITION) {
                        return;
                    }
                    if (isPlusItem(p)) {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, p, data);
                    } else {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, p, data.get(p), data);
                    }
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition();
                    if (delegate != null && p != NO_POSITION) {
                        // The delete mark only tells the Delegate; removing the photo is left to
                        // the caller, through removeItem.
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, p, data.get(p), data);
                    }
                }
            });
        }
    }
}
