/*
 * The main selection panel: a nine-slice frame, a header label and a Dial whose entries are
 * ArrowItems made through ArrowItemFactory. The selected state flips the header to the left and
 * mirrors the frame. setModel loads a BaseSetting into the dial and resizes the frame from the
 * setting. onAngle moves the dial and writes the resulting index back to the setting. Nothing is
 * drawn until a model is set.
 */
package com.brararia.perfectshot.dial.item;

import android.graphics.RectF;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.camerasettings.BaseSetting;
import com.brararia.perfectshot.dial2.Dial;
import com.brararia.scene.NineSliceFrame;
import com.brararia.texture.TextRenderer;

import javax.microedition.khronos.opengles.GL10;

public final class PanelItem extends ChoiceItem {

    private NineSliceFrame panelShape;

    private float panelWidth;

    private Dial panelView;

    private boolean expanded;

    public PanelItem(TextRenderer renderer) {
        super(renderer);

        ArrowItemFactory arrowFactory=new ArrowItemFactory(this);
        panelWidth = 420;
        
        this.panelShape = new NineSliceFrame(panelWidth, 240, 240, 240, new RectF(0.49f, 0.49f, 0.51f, 0.51f), ModeIds.FRAME);
        // The frame is wider than 240, and the extra width is shifted to one side. With 420 the
        // shift is 90.
        panelShape.translate((panelWidth - 240) / 2, 0, 0);
        addChild(panelShape);

        this.panelView = new Dial(arrowFactory,180,45,false);
        addChild(headerLabel);
        headerLabel.translate(0, 68, 0);
    }
    
    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        // Expanding moves the header left by its own width, shifts the frame by the same amount
        // the other way and turns it 180 degrees, so the extra width mirrors. Collapsing undoes
        // all three.
        expanded = selected;
        panelView.setEnabled(selected);
        if (selected) {
            float width = headerLabel.getBounds().width();
            headerLabel.translate(-width, 68, 0);
            panelShape.translate(-(panelWidth - 240) / 2, 0, 0);
            panelShape.setRotation(180);
        } else {
            headerLabel.translate(0, 68, 0);
            panelShape.translate((panelWidth - 240) / 2, 0, 0);
            panelShape.setRotation(0);
        }
    }

    /**
     * The model must be a BaseSetting, because the index at the dial's position is written back
     * into it.
     */
    @Override
    public final void onAngle(float angle) {
        panelView.moveToIndex(angle);
        
        ((BaseSetting) super.getModel()).select(panelView.indexAt(panelView.getPosition()));
    }

    @Override
    public final void setModel(ChoiceModel model) {
        if (model instanceof BaseSetting) {
            panelView.setModel((BaseSetting) model);
            panelView.moveToIndex(model.getSelectedIndex());
        }    
        // This runs before the header is placed so that the width used is that of the new title.
        // The dial is started again even when the model is unchanged.
        super.setModel(model);
        
        panelView.start();

        if (expanded) {
            float width = headerLabel.getBounds().width();
            headerLabel.translate(-width, 68, 0);
        } else {
            headerLabel.translate(0, 68, 0);
        }

        // The frame width comes from getAspectAngle. Example: 300 gives a shift of 30, which is
        // negative while expanded.
        if (model instanceof BaseSetting) {
                panelWidth = ((BaseSetting)model).getAspectAngle();
            panelShape.resize(panelWidth, 240);
            if (expanded)
                panelShape.translate(-(panelWidth - 240) / 2, 0f, 0);
            else
                panelShape.translate((panelWidth - 240) / 2, 0f, 0);
        }
    }

    /**
     * Skips drawing the frame and the labels until a model exists.
     */
    @Override
    protected final void drawSelf(GL10 gl,
            float red, float green, float blue, float parentAlpha) {
        if (super.getModel() != null) {
            super.drawSelf(gl, red, green, blue, parentAlpha);
        }
    }

}
