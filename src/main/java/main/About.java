package main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import support.HyperlinkButton;
import support.StaticResources;

public class About  extends JFrame{
	
	
	public About(){
		super("About Kestrel Goods Clock");
		// A new frame is made each time About is opened, so closing one releases it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The icon is optional; when the shared resources hold none, the frame keeps the
		// platform's default icon.
		if (StaticResources.INSTANCE.iconImage != null)
			this.setIconImage(StaticResources.INSTANCE.iconImage);
		buildComponents();

		// pack() must follow buildComponents, because it sizes the frame from the components
		// already added.
		pack();
	}
	
	private void buildComponents(){
		/*
		 * We use a uneven amount of contents, so we use a boxlayout pane to make
		 * life easy.
		 */
		JPanel contentsPanel = new JPanel();
		// Y_AXIS stacks each child top to bottom, and the LEFT_ALIGNMENT set on the children lines
		// them up on the left edge.
		contentsPanel.setLayout(new BoxLayout(contentsPanel,BoxLayout.Y_AXIS));
		
		JLabel forrinClockLabel = new JLabel("<html><font size=\"+2\">Kestrel Goods Clock v1.0</font></html>");
		Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		forrinClockLabel.setBorder(border);
		forrinClockLabel.setAlignmentY(BOTTOM_ALIGNMENT);
		forrinClockLabel.setAlignmentX(LEFT_ALIGNMENT);
		
		contentsPanel.add(forrinClockLabel);	
		contentsPanel.add(Box.createHorizontalGlue());
		
		
		// FlowLayout keeps the label and the link side by side as one row of the vertical stack.
		JPanel makerRow = new JPanel(new FlowLayout());
		
		JLabel label = new JLabel("Produced by Kestrel Goods");
		makerRow.add(label);
		
		makerRow.add(new HyperlinkButton("http://www.kestrelgoods.example","http://www.kestrelgoods.example"));
		
		makerRow.setAlignmentX(LEFT_ALIGNMENT);
		makerRow.setAlignmentY(BOTTOM_ALIGNMENT);
		contentsPanel.add(makerRow);
		
		label = new JLabel("Copyright 2008-2009 Kestrel Goods LLC.");
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.setAlignmentY(BOTTOM_ALIGNMENT);
		contentsPanel.add(label);
		
		setLayout(new BorderLayout());
		// At WEST the panel keeps its preferred width against the left side instead of stretching
		// across the frame.
		add(contentsPanel,BorderLayout.WEST);
	}

	private static final long serialVersionUID = 1L;

}
