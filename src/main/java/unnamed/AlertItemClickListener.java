package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class AlertItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.b builder;
    public final AlertController controller;

    public AlertItemClickListener(AlertController.b b, AlertController alertController) {
        this.builder = b;
        this.controller = alertController;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reported first and dismiss is called afterwards, on the same
        // object passed to onClick.
        this.builder.h.onClick(this.controller.b, position);
        this.builder.getClass();
        this.controller.b.dismiss();
    }
}
