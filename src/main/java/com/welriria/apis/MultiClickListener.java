/*
 * Routes clicks for several unrelated screens through one listener, chosen by the type fixed at
 * construction. The target must be of the class that type expects, or the cast in onClick fails.
 * Type 0 checks an access form, and type 1 toggles a camera cell between its still image and
 * either a media player or a control web view. Type 2 forwards to a contact row's accessory
 * button, type 3 acts on a fragment manager, and type 4 opens a date popup. Any other type replays
 * the click as a long click.
 */
package com.welriria.apis;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.core.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class MultiClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MultiClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                DialogShowListener cell = (DialogShowListener) this.target;
                // Only a failed AccessDialogFragment.validateAccess check is handled here, by a
                // toast. The accessMode value email gives the email message, and any other value
                // gives the access-code message.
                if (!AccessDialogFragment.validateAccess((AccessDialogFragment) cell.owner)) {
                    AppManager.showToast(17,
                            ((AccessDialogFragment) cell.owner).addressDictionary.getString("accessMode").equals("email") ? "The email address is invalid"
                            : "The access code is invalid");
                }
                return;
            }
            case 1: {
                CamViewController2 cell = (CamViewController2) this.target;
                View playerView = cell.playerView;
                // A cell with a player view toggles video, and a cell without one falls back to
                // its web view. A cell with neither ignores the tap and does not refresh its
                // title.
                if (playerView != null) {
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE. A visible player is hidden
                    // and the still image shown again, and the next tap reverses this.
                    if (playerView.getVisibility() == 0) {
                        // i0 and f0(1, false) are called only when player.m() returns true, but
                        // the views are swapped either way.
                        if (cell.player.m()) {
                            i2.a0_2 player = cell.player;
                            player.i0();
                            player.f0(1, false);
                        }
                        cell.playerView.setVisibility(8);
                        cell.imageView.setVisibility(0);
                    } else {
                        cell.imageView.setVisibility(8);
                        cell.playerView.setVisibility(0);
                        // Replace the player's media with the cell's item, then prepare and play it
                        i2.a0_2 player = cell.player;
                        b2.c0_2 mediaItem = cell.mediaItem;
                        // na.h0_2.s wraps the single mediaItem in a list whose d field serves as
                        // its size. Each entry is then passed through player.r.a to give a source.
                        na.x0_2 items = na.h0_2.s(mediaItem);
                        player.i0();
                        ArrayList sources = new ArrayList<>();
                        for (int index = 0; index < items.d; index++) {
                            sources.add(player.r.a((b2.c0_2) items.get(index)));
                        }
                        player.i0();
                        player.J(player.A0);
                        player.F();
                        player.J++;
                        ArrayList snapshots = player.p;
                        snapshots.clear();
                        ArrayList holders = new ArrayList<>();
                        // Each source gets a holder built with player.q. A snapshot of holder.b
                        // and holder.a is inserted into player.p at the same index, so the two
                        // lists stay in the order of the sources.
                        for (int index = 0; index < sources.size(); index++) {
                            i2.x0_2 holder = new i2.x0_2((s2.a_2) sources.get(index), player.q);
                            holders.add(holder);
                            snapshots.add(index, new i2.x_2(holder.b, holder.a));
                        }
                        s2.f1_2 shuffleOrder = player.X;
                        int size = holders.size();
                        // A new shuffle order replaces player.X. It is built from a Random seeded
                        // with the next long of the previous order's generator, then given the
                        // holder count.
                        player.X = new s2.f1_2(new Random(shuffleOrder.a.nextLong())).a(size);
                        i2.e1 timeline = new i2.e1(snapshots, player.X);
                        boolean empty = timeline.p();
                        int windowCount = timeline.d;
                        if (!empty && -1 >= windowCount) {
                            throw new b2.t_2();
                        }
                        // timeline.a with player.I gives the start index, and the masked state is
                        // derived from the current state A0 and that index.
                        int startIndex = timeline.a(player.I);
                        i2.z0_2 masked = player.S(player.A0, timeline, player.T(timeline, startIndex, -9223372036854775807L));
                        int state = masked.e;
                        // The state passed on comes from masked.e, and a value of 1 stays 1.
                        // Otherwise an empty timeline gives 4, and a start index below the window
                        // count gives 2 (start 0 with one window gives 2). A start at or past the
                        // count gives 4, and a start of -1 keeps masked.e.
                        if (state == 1) {
                            state = 1;
                        } else if (!timeline.p()) {
                            if (startIndex != -1) {
                                if (startIndex < windowCount) {
                                    state = 2;
                                } else {
                                    state = 4;
                                }
                            }
                        } else {
                            state = 4;
                        }
                        i2.z0_2 updated = i2.a0_2.R(masked, state);
                        i2.g0_2 internalPlayer = player.l;
                        long startPosition = e2.h0_2.J(-9223372036854775807L);
                        s2.f1_2 currentShuffleOrder = player.X;
                        internalPlayer.h.a(17, new i2.d0_2(holders, currentShuffleOrder, startIndex, startPosition)).b();
                        player.g0(updated, 0, !player.A0.b.a.equals(updated.b.a) && !player.A0.a.p(), 4, player.G(updated), -1, false);
                        // After V(), the same player gets i0 and f0(1, true), the counterpart of
                        // the f0(1, false) call used when hiding it.
                        cell.player.V();
                        i2.a0_2 startedPlayer = cell.player;
                        startedPlayer.i0();
                        startedPlayer.f0(1, true);
                    }
                    // Title and icon are refreshed after either direction of the toggle, so they
                    // follow the new visibility.
                    cell.refreshTitleAndIcon(cell.camIndex);
                } else {
                    View webView = cell.webView;
                    if (webView != null) {
                        // A visible web view is hidden without unloading it. Showing it loads the
                        // camera's controlURL again each time.
                        if (webView.getVisibility() == 0) {
                            cell.webView.setVisibility(8);
                        } else {
                            HashMap<String, String> headers = new HashMap<>();
                            String resortHost;
                            // The Referer host comes from AppManager.servicesStatus, and 2 to 28
                            // each map to their own host. 1 gives the literal NO_RESORT, and any
                            // other value, 0 included, gives the text null rather than a Java
                            // null.
                            switch (AppManager.servicesStatus) {
                                case 1:
                                    resortHost = "NO_RESORT";
                                    break;
                                case 2:
                                    resortHost = "resort02.example";
                                    break;
                                case 3:
                                    resortHost = "resort03.example";
                                    break;
                                case 4:
                                    resortHost = "resort04.example";
                                    break;
                                case 5:
                                    resortHost = "resort05.example";
                                    break;
                                case 6:
                                    resortHost = "resort06.example";
                                    break;
                                case 7:
                                    resortHost = "resort07.example";
                                    break;
                                case 8:
                                    resortHost = "resort08.example";
                                    break;
                                case 9:
                                    resortHost = "resort09.example";
                                    break;
                                case 10:
                                    resortHost = "resort10.example";
                                    break;
                                case 11:
                                    resortHost = "resort11.example";
                                    break;
                                case 12:
                                    resortHost = "resort12.example";
                                    break;
                                case 13:
                                    resortHost = "resort13.example";
                                    break;
                                case 14:
                                    resortHost = "resort14.example";
                                    break;
                                case 15:
                                    resortHost = "resort15.example";
                                    break;
                                case 16:
                                    resortHost = "resort16.example";
                                    break;
                                case 17:
                                    resortHost = "resort17.example";
                                    break;
                                case 18:
                                    resortHost = "resort18.example";
                                    break;
                                case 19:
                                    resortHost = "resort19.example";
                                    break;
                                case 20:
                                    resortHost = "resort20.example";
                                    break;
                                case 21:
                                    resortHost = "resort21.example";
                                    break;
                                case 22:
                                    resortHost = "resort22.example";
                                    break;
                                case 23:
                                    resortHost = "resort23.example";
                                    break;
                                case 24:
                                    resortHost = "resort24.example";
                                    break;
                                case 25:
                                    resortHost = "resort25.example";
                                    break;
                                case 26:
                                    resortHost = "resort26.example";
                                    break;
                                case 27:
                                    resortHost = "resort27.example";
                                    break;
                                case 28:
                                    resortHost = "resort28.example";
                                    break;
                                default:
                                    resortHost = "null";
                                    break;
                            }
                            headers.put("Referer", "https://".concat(resortHost));
                            cell.webView.setVisibility(0);
                            cell.webView.loadUrl(cell.camInfo.getString("controlURL"), headers);
                        }
                        cell.refreshTitleAndIcon(cell.camIndex);
                    }
                }
                return;
            }
            case 2: {
                ContactViewHolder toolbar = (ContactViewHolder) this.target;
                // The tap is forwarded only while the accessory button is visible, so a hidden
                // button never receives a replayed click.
                if (toolbar.accessoryButton.getVisibility() == 0) {
                    toolbar.accessoryButton.performClick();
                }
                return;
            }
            case 3: {
                ImageViewerFragment handler = (ImageViewerFragment) this.target;
                FragmentManager fragmentManager = handler.hostActivity.getSupportFragmentManager();
                // The action is queued on the host activity's FragmentManager with allowStateLoss
                // false. Queued actions run later, so refreshNavigation runs before this one has
                // executed.
                fragmentManager.enqueueAction(new androidx.fragment.app.c1_2(fragmentManager, null, -1, 0), false);
                handler.hostActivity.refreshNavigation();
                return;
            }
            case 4: {
                LeaderViewController controller = (LeaderViewController) this.target;
                // Only the first tab (own dates) opens the date picker; other tabs ignore the tap.
                if (controller.intervalSeg.getSelectedTabPosition() == 0) {
                    controller.showPopup();
                }
                return;
            }
            default: {
                ((View.OnLongClickListener) this.target).onLongClick(view);
                return;
            }
        }
    }
}
