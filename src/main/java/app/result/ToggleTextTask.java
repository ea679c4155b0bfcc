/*
 * Swaps the row's second label between two texts on each run: if it shows texts[0] it switches to
 * texts[1], otherwise back to texts[0].
 */
package app.result;

public final class ToggleTextTask implements Runnable {
    public final TariffListAdapter.ViewHolder holder;
    public final String[] texts;

    public ToggleTextTask(TariffListAdapter.ViewHolder holder, String[] texts) {
        this.holder = holder;
        this.texts = texts;
    }

    @Override
    public void run() {
        boolean showFirst = holder.secondLabel.getText().toString().equals(texts[0]);
        holder.secondLabel.setText(showFirst ? texts[1] : texts[0]);
    }
}
