/*
 * Runnable that hides a loader view when run and, depending on the id, also reveals the content
 * view of the same binding.
 */
package unnamed;

import android.view.View;

import ui.LoaderViewBinding;

public final class ViewVisibilityRunnable implements Runnable{

    public final int id;
    public final LoaderViewBinding impBuyViewBinding;

    public ViewVisibilityRunnable(LoaderViewBinding binding, int id) {
        this.id = id;
        this.impBuyViewBinding = binding;
    }

    @Override
    public void run() {

        // id 0 only hides the loader, while any other id also makes the content visible in the
        // same run.
        switch(this.id) {
            case 0:
                this.impBuyViewBinding.loaderView.setVisibility(View.GONE);
                break;

            default:
                this.impBuyViewBinding.loaderView.setVisibility(View.GONE);
                this.impBuyViewBinding.contentView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
