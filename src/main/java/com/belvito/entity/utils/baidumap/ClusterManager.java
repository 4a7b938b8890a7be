/*
 * Groups map items that lie close together on screen and draws one marker per group on a Baidu
 * map. A single item keeps its own icon; a group gets a round bubble with its count. For
 * regrouping on zoom and for clicks, mRenderer must be the map-status listener and this object the
 * marker-click listener. cluster() groups anew each time the integer zoom level changes. The
 * renderer's map from marker to cluster lets onMarkerClick pick the item or cluster listener.
 */
package com.belvito.entity.utils.baidumap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.belvito.entity.R;
import com.belvito.entity.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点聚合: 屏幕上相距不到 CLUSTER_RADIUS_DP 的点合成一个带数量的标记
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener {

    /**
     * In dp, converted to pixels on each run so it keeps the same physical size at any density.
     */
    private static final int CLUSTER_RADIUS_DP = 40;

    private final Context context;
    private final BaiduMap baiduMap;
    /**
     * Kept across runs and regrouped in full on each cluster() call; duplicates are not filtered.
     */
    private final List<T> items = new ArrayList<T>();
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    /**
     * Public so it can be registered as the map-status listener; it also holds the
     * marker-to-cluster map that clicks use.
     */
    public final ClusterRenderer mRenderer = new ClusterRenderer();

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    public void addItems(Collection<T> newItems) {
        // New items are not drawn until cluster() is next called.
        items.addAll(newItems);
    }

    public void clearItems() {
        // Markers already drawn stay until the next cluster() call.
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /**
     * Groups the items at the map's current zoom and redraws the markers.
     */
    public void cluster() {
        // Screen points come from the current projection, so grouping follows the present zoom and
        // pan.
        Projection projection = baiduMap.getProjection();
        int radius = DisplayUtil.dp2px(context, CLUSTER_RADIUS_DP);
        List<Point> points = new ArrayList<Point>();
        for (T item : items) {
            points.add(projection.toScreenLocation(item.getPosition()));
        }
        // Single greedy pass: each ungrouped item starts a cluster in list order and takes every
        // later ungrouped item within radius of it, measured from that first item, not from the
        // cluster's centre. With a radius of 60 px and A at 0, B at 50 and C at 100 on a line, A
        // takes B, and C starts its own cluster though it is 50 from B.
        boolean[] grouped = new boolean[items.size()];
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        for (int i = 0; i < items.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            Cluster<T> cluster = new Cluster<T>();
            cluster.add(items.get(i));
            grouped[i] = true;
            Point p = points.get(i);
            for (int j = i + 1; j < items.size(); j++) {
                Point q = points.get(j);
                if (!grouped[j] && Math.hypot(p.x - q.x, p.y - q.y) <= radius) {
                    cluster.add(items.get(j));
                    grouped[j] = true;
                }
            }
            clusters.add(cluster);
        }
        // Replaces every marker on the map.
        mRenderer.render(clusters);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker the renderer did not draw gives null and the method returns false.
        Cluster<T> cluster = mRenderer.markers.get(marker);
        if (cluster == null) {
            return false;
        }
        // A single-item cluster goes to the item listener when one is set; otherwise it falls
        // through to the cluster listener.
        if (cluster.getSize() == 1 && onClusterItemClickListener != null) {
            return onClusterItemClickListener.onClusterItemClick(cluster.getItems().get(0));
        }
        // false when no cluster listener is set.
        return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
    }

    /**
     * Draws the clusters as markers and clusters again when the zoom level changes.
     */
    public class ClusterRenderer implements BaiduMap.OnMapStatusChangeListener {

        /**
         * On each render, earlier markers are removed from the map and from here.
         */
        private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
        /**
         * -1 before the first render, so the first status change at any zoom triggers clustering.
         */
        private int renderedZoom = -1;

        void render(List<Cluster<T>> clusters) {
            // Old markers come off the map before new ones are added, so no stale bubble stays.
            for (Marker marker : markers.keySet()) {
                marker.remove();
            }
            markers.clear();
            for (Cluster<T> cluster : clusters) {
                // Each multi-item cluster gets a freshly drawn 40 dp bubble with its count.
                BitmapDescriptor icon = cluster.getSize() == 1
                        ? cluster.getItems().get(0).getBitmapDescriptor()
                        : bubble(context, 40, String.valueOf(cluster.getSize()));
                // Cast to Marker because MarkerOptions was passed to addOverlay.
                Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                        .position(cluster.getPosition()).icon(icon));
                markers.put(marker, cluster);
            }
            // Truncated to an int: 14.7 becomes 14, so zooming within 14.x does not regroup.
            renderedZoom = (int) baiduMap.getMapStatus().zoom;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
            // Runs during the gesture at each change that crosses a whole zoom level; panning
            // alone leaves the markers as they are.
            if ((int) status.zoom != renderedZoom) {
                cluster();
            }
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
        }
    }

    /**
     * A theme-coloured circle with a white rim, and the text (the count) in its middle if given.
     */
    static BitmapDescriptor bubble(Context context, int diameterDp, String text) {
        // The diameter in dp becomes the bitmap size: 40 dp at density 2 gives 80 px and a centre
        // of 40.
        int size = DisplayUtil.dp2px(context, diameterDp);
        float centre = size / 2f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // A full white disc is drawn first, then a theme-coloured disc 2 dp smaller in radius on
        // top, leaving a 2 dp white rim.
        canvas.drawCircle(centre, centre, centre, paint);
        paint.setColor(context.getResources().getColor(R.color.theme_color));
        canvas.drawCircle(centre, centre, centre - DisplayUtil.dp2px(context, 2), paint);
        if (text != null) {
            paint.setColor(Color.WHITE);
            // Text size is 40% of the bitmap, e.g. 32 px for an 80 px bubble.
            paint.setTextSize(size / 2.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // to centre the glyphs vertically.
            canvas.drawText(text, centre, centre - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
