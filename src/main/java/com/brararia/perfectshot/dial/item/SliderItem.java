/*
 * A horizontal track 160 wide with a thumb label that marks the selected choice. It keeps its own
 * model and does not call ChoiceItem.setModel, so the inherited header and getModel stay
 * untouched. onAngle ignores input.
 */
package com.brararia.perfectshot.dial.item;

import com.brararia.perfectshot.dial.LabelView;
import com.brararia.scene.ColoredQuad;
import com.brararia.texture.TextRenderer;

public final class SliderItem extends ChoiceItem {

    private ChoiceModel model;
    private LabelView thumb;
    private ColoredQuad track = new ColoredQuad(160, 2, 0xFF000000);

    public SliderItem(final TextRenderer renderer) {
        super(renderer);
        this.thumb = new LabelView(renderer);
        addChild(this.track);
        addChild(this.thumb);
    }

    @Override
    public final void onAngle(float angle) {}

    @Override
    public final void setModel(ChoiceModel model) {
        if (this.model == model) {
            return;
        }

        this.model = model;

        final int index = this.model.getSelectedIndex();

        // The thumb spans -80 to 80 in equal steps. Example: 5 choices with index 3 gives
        // 3*160/4-80 = 40. With one choice or none, the thumb is neither moved nor relabelled.
        if (this.model.getCount() > 1) {
            final float thumbX = ((float) index * 160 / (this.model.getCount() - 1)) - 80;
            this.thumb.translate(thumbX, 0, 0);
            this.thumb.setText(this.model.getLabel(index));
        }
    }

}
