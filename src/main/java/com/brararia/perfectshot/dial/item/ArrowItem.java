/*
 * One entry of a dial, drawn as an optional arrow icon followed by a text label. setValue chooses
 * the icon and the text from a MenuOption. setPosition places the entry on a circle of radius 80
 * according to its angle and fades it with its distance from the centre. notifyChanged hides it by
 * setting alpha to 0 until the next setPosition.
 */
package com.brararia.perfectshot.dial.item;

import com.brararia.perfectshot.dial2.ItemListener;
import com.brararia.perfectshot.dial2.MenuOption;
import com.brararia.scene.NodeGroup;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;

public final class ArrowItem extends NodeGroup implements ItemListener {

    private String lastLabel;
    private IconSprite arrow = new IconSprite(0, 24f, 24f);
    private TextLabel label = new TextLabel(TextRenderer.getInstance(),"", 0.5f);
    
    public ArrowItem(){
        addChild(arrow);
        addChild(label);
    }
    
    @Override
    /**
     * Updates arrow/label state based on main selection angle 
     */
    public final void setPosition(float angle, float totalAngle, boolean reversed){
        
        // The label moves 20 to clear a visible arrow. When reversed, it moves left by its own
        // width so that it ends at the arrow.
        float offsetX = arrow.isVisible() ? 20 : 0 ;
        
        //Position label
        if(reversed){
            float width=label.getBounds().width();
            label.translate(-width-offsetX, 2, 0);
        }else {
            label.translate(offsetX, 2, 0);
        }
        
        //Position arrow around center
        double angleRad = -angle * Math.PI/6;
        if(reversed) angleRad=-angleRad;
        double ringRadius=80;
        float x=(float) (Math.cos(angleRad) * ringRadius);
        float y=(float) (Math.sin(angleRad) * ringRadius);
        translate(reversed ? -x : x, y, 0);
        setRotation((float)-angleRad);
        
        //Update alpha/color values according to selection angle
        float alpha = (90 - Math.abs(angle*totalAngle)) / 90;
        float mainSelectionAlpha=(totalAngle - Math.abs(angle * totalAngle)) /totalAngle;
        if(mainSelectionAlpha<0) mainSelectionAlpha=0;
        setAlpha(mainSelectionAlpha == 0 ? alpha : 1);
        setColor(alpha-mainSelectionAlpha/3, alpha-mainSelectionAlpha/3, alpha);
    }
    
    @Override
    public final void setValue(Object value) {
        MenuOption option=(MenuOption) value;
        
        //Update arrow icon
        if(option.value!=0){
            arrow.setIcon(option.value);
            arrow.setVisible(true);
            label.translate(20, 2, 0);
        } else {
            arrow.setVisible(false);
            label.translate(0, 2, 0);
        }
        
        //Update label
        if(!option.title.equals(lastLabel)){
            label.setText(option.title, true, false, true);
            lastLabel=option.title;
        }
        
    }

    @Override
    public final void notifyChanged() {
        setAlpha(0);
    }

}
