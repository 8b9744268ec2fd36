/*
 * ButterKnife binder that assigns the MapView with id mv_map to the fragment's mMapView field.
 * unbind clears that field and may run only once.
 */
package org.caldador.register.ui.fragment.baidumap;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

import org.caldador.register.nmg.R;

public final class MapHomeFragment_ViewBinding implements Unbinder {
  private MapHomeFragment target;

  @UiThread
  public MapHomeFragment_ViewBinding(MapHomeFragment target, View source) {
    this.target = target;

    // This throws if the view is missing or is not a MapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so that the binder's own field is cleared before the
    // fragment's field is set to null.
    MapHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}
