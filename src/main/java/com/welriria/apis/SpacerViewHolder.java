/*
 * Holder for spacer rows; bind does nothing because a spacer row shows no data.
 */
package com.welriria.apis;

import android.view.View;

public final class SpacerViewHolder extends ItemViewHolder {
  public SpacerViewHolder(BaseTableFragment aheader, View vRow) {
    super(aheader, vRow);
  }

  @Override
  public final void bind(IndexPath ndPath) {}
}
