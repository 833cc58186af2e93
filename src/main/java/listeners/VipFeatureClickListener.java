/*
 * Responds to taps on VIP features: modes 0 to 3 show a short toast saying the feature comes in
 * the next update, and other modes open the payment page.
 */
package listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.lib.Vip;

public final class VipFeatureClickListener implements View.OnClickListener {

	public final int mode;
	public final Context context;

	public VipFeatureClickListener(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public void onClick(View view) {

		switch (this.mode) {
			case 0 -> {
				Toast.makeText(
						context,
						"این قابلیت در اپدیت بعدی اضافه خواهد شد",
						Toast.LENGTH_SHORT
				).show();
			}
			case 1 -> {
				Toast.makeText(
						context,
						"این قابلیت در اپدیت بعدی اضافه خواهد شد",
						Toast.LENGTH_SHORT
				).show();
			}
			case 2 -> {
				Toast.makeText(
						context,
						"این قابلیت در اپدیت بعدی اضافه خواهد شد",
						Toast.LENGTH_SHORT
				).show();
			}
			case 3 -> {
				Toast.makeText(
						context,
						"این قابلیت در اپدیت بعدی اضافه خواهد شد",
						Toast.LENGTH_SHORT
				).show();
			}
			// The payment option is mode minus 4 for modes 4 to 6; any mode above 6 or below 0
			// opens option 3, so mode 9 gives 3, not 5.
			case 4 -> new Vip().openPaymentPage(this.context, 0);
			case 5 -> new Vip().openPaymentPage(this.context, 1);
			case 6 -> new Vip().openPaymentPage(this.context, 2);
			default -> new Vip().openPaymentPage(this.context, 3);
		}

	}
}
