/*
 * Dismisses the onboarding fragment on click; action 0 first sets actionPending, so the flag is
 * already true when dismiss runs, and other actions only dismiss.
 */
package com.welriria.apis;

import android.view.View;

  public final
  class DismissClickListener implements View.OnClickListener {
      public final OnboardingFragment owner;
      public
    final int action;
    @Override
    public final void onClick(View view) {
        if (action == 0) {
            owner.actionPending = true;
        }
          owner.dismiss();
    }

    public DismissClickListener(OnboardingFragment onboardingFragment, int i) {
          super();
          action = i;
          owner = onboardingFragment;
      }
  }
