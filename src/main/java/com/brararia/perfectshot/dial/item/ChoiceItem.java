/*
 * Base for a labelled setting picker. It holds the model, a header label and a value label. It
 * tracks an orientation index from updateState and a press source from setSelection, and
 * recomputes the selected state whenever either changes. Subclasses react through setSelected and
 * setModel.
 */
package com.brararia.perfectshot.dial.item;

import com.brararia.perfectshot.dial.AngleListener;
import com.brararia.scene.NodeGroup;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;

public abstract class ChoiceItem extends NodeGroup implements AngleListener {

    private int index;
    private int selection;
    private ChoiceModel model;
    protected boolean selected;
    protected TextLabel headerLabel;
    protected TextLabel valueLabel;

    public ChoiceItem(TextRenderer renderer) {
        super((byte) 0);
        headerLabel = new TextLabel(renderer, "", 0.75f);
        valueLabel = new TextLabel(renderer, "", 1f);
    }

    /**
     * Re-evaluates with the last index, so it can be called before or after updateState.
     */
    public final void setSelection(int selection) {
        this.selection = selection;
        updateState(this.index);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Passing the same model again does nothing, so the header is not set again.
     */
    public void setModel(ChoiceModel model) {
        if(this.model==model) return;
        this.model = model;
        headerLabel.setText(model.getTitle(), false, false, false);
    }

    /**
     * Each index rules out two selection values. Example: index 1, which CameraMenu's orientation
     * 1 feeds, with selection 3 from the top-right dial gives not selected, while selection 2
     * gives selected. Any index outside 0 to 2 leaves the state as it was.
     */
    public final void updateState(int index) {
        this.index = index;
        if (index == 0) {
            if (selection == 1 || selection == 2) {
                setSelected(false);
            } else {
                setSelected(true);
            }
        } else if (index == 1) {
            if (selection == 1 || selection == 3) {
                setSelected(false);
            } else {
                setSelected(true);
            }
        } else if (index == 2) {
            if (selection == 2 || selection == 4) {
                setSelected(false);
            } else {
                setSelected(true);
            }
        }
    }

    public ChoiceModel getModel() {
        return model;
    }

}
