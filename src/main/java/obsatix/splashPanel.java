/*
 * Builds a transparent panel that centres one label showing Logo.png, loaded through the default
 * toolkit as a resource next to this class.
 */
package obsatix;

import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class splashPanel extends JPanel {
 
    public splashPanel() {
        this.setOpaque(false);
        this.setLayout(new FlowLayout(FlowLayout.CENTER));
   
        JLabel lb1 = new JLabel();
       
        ImageIcon icon =  new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("Logo.png")));
        lb1.setIcon(icon);
         
        this.add(lb1);
    }
     
 
     
}
