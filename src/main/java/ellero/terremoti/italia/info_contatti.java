/*
 * Sets up a title-less contacts screen where each of four images starts a ready-made intent when
 * tapped: a mail draft to the address in the strings, two links from the strings, and this
 * package's store page built from getPackageName.
 */
package ellero.terremoti.italia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Contatti: una mail, la pagina Facebook, il voto all'app e le altre app dello sviluppatore nel
 * market.
 */
public class info_contatti extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_contatti_xml);
		collega(R.id.Imail, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.contatti_mail))));
		collega(R.id.Ifacebook, new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.contatti_facebook))));
		collega(R.id.Ivotami, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
		collega(R.id.Ialtre_app, new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.contatti_altre_app))));
	}

	private void collega(int id, final Intent intent) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}
}
