package com.star.sxmedia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Calls lazyLoad once per created view, when the view exists and this is the visible page.
 */
public abstract class LazyFragment extends Fragment {
	private boolean isVisible;
	/** view created and not loaded yet */
	private boolean isPrepared;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		tryLoad();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isPrepared = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tryLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	private void tryLoad() {
		if (isVisible && isPrepared) {
			isPrepared = false;
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();

	public boolean isVisible2User() {
		return isVisible;
	}

	public OrginalActivity getMyActivity() {
		return (OrginalActivity) getActivity();
	}
}
