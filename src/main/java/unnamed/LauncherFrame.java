package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import bootstrap.Dispatcher;

public class LauncherFrame extends JFrame {

	private static final long serialVersionUID = -3834784524738808836L;
	private FontLoader fontFactory;
	private LoginController controller;
	private LauncherInstallController installController;
	private boolean busy = false;
	/**
	 * Main content pane.
	 */
	private JPanel contentPane;
	/**
	 * Window title bar.
	 */
	private TitleBar titleBar;
	/**
	 * Card layout holder.
	 */
	private JPanel cards;
	private JPanel mainPanel;
	/**
	 * Back panel.
	 */
	private ImageBackPanel backButton;
	private JPanel subCards;
	/**
	 * Card for menu page.
	 */
	private JPanel menuPanel;
	/**
	 * Login form.
	 */
	private JPanel formPanel;
	public TextLabel errorLabel;
	public InputField userField;
	public StyledPasswordField passwordField;
	public ImageToggleButton rememberBox;
	public TextButton hintButton;
	/**
	 * Button for login.
	 */
	public StyledButton loginButton;
	/**
	 * Logo panel.
	 */
	private JPanel logoPanel;
	public TextLabel footerLabel;
	/**
	 * Info bar label.
	 */
	public LinkLabel infoBar;
	private JPanel loginPanel;
	/**
	 * Mode switcher.
	 */
	public DualLabelToggle modeSwitch;
	private LogoLabel imagePanel;
	/**
	 * Card holder.
	 */
	private JPanel modePanel;
	public NavigableList<NewsItem> items;
	public ListView listView;
	/**
	 * Submit button.
	 */
	public StyledButton playButton;
	private JScrollPane scrollPane;
	private ScrollableListPanel listPanel;
	private JPanel accountPanel;
	public IconLabel avatarLabel;
	public TextLabel subtitleLabel;
	public TwoLineLabel noticeBox;
	/**
	 * Progress bar.
	 */
	public PercentBar progressBar;
	public InputField nickField;
	public ComboBox<String> versionBox;
	public InputField ramField;
	public ImageToggleButton snapshotBox;

	public ImageToggleButton publicGameDirBox;

	public StyledButton saveButton;

	/**
	 * Create the frame.
	 */
	public LauncherFrame(Launcher appContext, FontLoader fontFactory, LoginController controller) {
		this.fontFactory = fontFactory;
		this.controller = controller;
		installController = new LauncherInstallController(this, appContext);
		Icons.initialize();
		setUndecorated(true);
		setResizable(false);
		setTitle(windowTitle());
		setIconImages(Icons.getIconImages());
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 1920, 1080);
		setLocationRelativeTo(null);
		setBackground(Colors.transparent);
		contentPane = new JPanel();
		contentPane.setOpaque(false);
		contentPane.setBorder(Layouts.createDefaultStyle());
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));

		// Create title bar
		titleBar = new TitleBar(this);
		titleBar.setIcons(Icons.loadIcon(titleBarFirstIcon()), Icons.loadIcon(titleBarSecondIcon()),
				Icons.loadIcon(titleBarThirdIcon()), 10);
		titleBar.setBorderColor(Colors.grey174);
		titleBar.setBackground(Colors.pureBlack);
		titleBar.setPreferredSize(new Dimension(1920, 29));
		// Events for title bar buttons
		titleBar.setButtonHandler(new TitleBar.CustomButtonEventHandler() {
			private boolean maximized = false;

			@Override
			public void onClick(TitleBar titleBar) {
				if (maximized) {
					setSize(Icons.getDefaultWindowSize());
					getContentPane(LauncherFrame.this).setBorder(
							Layouts.createDefaultStyle());
					setLocationRelativeTo(null);
					maximized = false;
				} else {
					setSize(Icons.getScreenSize(getGraphicsConfiguration()));
					getContentPane(LauncherFrame.this).setBorder(null);
					setLocationRelativeTo(null);
					maximized = true;
				}
			}
		});
		contentPane.add(titleBar, titleBarConstraint());

		// Panel with two cards in contents
		cards = new JPanel();
		cards.setDoubleBuffered(true);
		contentPane.add(cards, cardsConstraint());
		cards.setLayout(new CardLayout(0, 0));

		mainPanel = buildBackPanel();
		cards.add(mainPanel, mainCardName());

		// Panel to hold subcards
		subCards = new JPanel(new CardLayout(0, 0), true);
		subCards.setOpaque(false);
		mainPanel.add(subCards);

		// Subcard for menu
		menuPanel = new JPanel();
		menuPanel.setDoubleBuffered(true);
		menuPanel.setOpaque(false);
		menuPanel.setLayout(new RowLayout(645, 741, 128, 36));
		subCards.add(menuPanel, menuCardName());

		StyledButton menuButton = new StyledButton(menuButtonText(), 89, fontFactory
				.createFont(menuButtonFont(),
						Font.PLAIN, 24), Colors.orangeAccent,
				Colors.whiteFaint, new StyledButton.ButtonActionListener() {
					@Override
					public void onClick() {
						getController(LauncherFrame.this).handleSelection(LauncherFrame.this, 1);
					}
				});
		menuButton.setPreferredSize(new Dimension(439, 78));
		menuButton.setRounded(true);
		menuPanel.add(menuButton);

		TextButton menuLink = new TextButton(menuLinkText(),
				new Runnable() {
					@Override
					public void run() {
						getController(LauncherFrame.this).handleSelection(LauncherFrame.this, 0);
					}
				});
		menuLink.setFont(fontFactory.createFont(menuLinkFont(),
				Font.PLAIN, 18));
		menuLink.setForeground(Colors.orangeHighlight);
		menuLink.setPreferredSize(new Dimension(439, 24));
		menuLink.setUnderlined(true);
		menuPanel.add(menuLink);

		// Login form
		formPanel = buildForm();
		subCards.add(formPanel, formCardName());

		// Logo panel
		logoPanel = buildLogo();
		subCards.add(logoPanel, logoCardName());

		loginPanel = new JPanel();
		loginPanel.setDoubleBuffered(true);
		cards.add(loginPanel, loginCardName());
		loginPanel.setLayout(new ComponentLayout());

		imagePanel = new LogoLabel(Icons.loadIcon(imagePanelIcon()));
		imagePanel.setPreferredSize(new Dimension(350, 350));
		loginPanel.add(imagePanel, ComponentLayout.ComponentType.IMAGE);

		// Mode switcher
		modeSwitch = new DualLabelToggle(modeSwitchFirstText(),
				modeSwitchSecondText(), new DualLabelToggle.EventListener() {
					@Override
					public boolean isRightSelected() {
						showMode(false);
						return true;
					}

					@Override
					public boolean isLeftSelected() {
						showMode(true);
						return true;
					}
				});
		modeSwitch.setBackground(Colors.pureBlackAlias);
		modeSwitch.setForeground(Colors.whiteSurface);
		modeSwitch.setFonts(
				fontFactory.createTrackedFont(modeSwitchFirstFont(),
						Font.PLAIN, 25, 0.3),
				fontFactory.createTrackedFont(modeSwitchSecondFont(),
						Font.PLAIN, 25, 0.3));
		modeSwitch.setPreferredSize(new Dimension(1920, 124));
		modeSwitch.setBorder(Layouts.createSecondaryStyle());
		loginPanel.add(modeSwitch, ComponentLayout.ComponentType.TOGGLE);

		playButton = new StyledButton(submitButtonText(), 80,
				new StyledButton.ButtonActionListener() {
					@Override
					public void onClick() {
						if (!isBusyState(LauncherFrame.this)) {
							// Start action and disable button until execution is finished
							playButton.setEnabled(false);
							setBusyState(LauncherFrame.this, getController(LauncherFrame.this).launchGame(
									LauncherFrame.this));
						} else {
							playButton.setEnabled(false);
							getController(LauncherFrame.this).cancelLaunch(
									LauncherFrame.this);
							setBusyState(LauncherFrame.this, false);
						}
					}
				});
		playButton.setBackground(Colors.orangeSelected);
		playButton.setForeground(Colors.whiteBorder);
		playButton.setFont(fontFactory.createTrackedFont(submitButtonFont(),
				Font.PLAIN, 32, 0.3));
		playButton.setPreferredSize(new Dimension(200, 75));
		loginPanel.add(playButton, ComponentLayout.ComponentType.SUBMIT);

		modePanel = new JPanel();
		modePanel.setDoubleBuffered(true);
		loginPanel.add(modePanel, ComponentLayout.ComponentType.MODE);
		modePanel.setLayout(new CardLayout(0, 0));

		items = new NavigableList<NewsItem>();
		listView = new ListView(items);
		// Define font
		listView.setFonts(fontFactory.createFont(listViewLargeFont(),
						Font.PLAIN, 52),
				fontFactory.createFont(listViewSmallFont(),
						Font.PLAIN, 28));
		// Define hover style
		listView.setHoverStyle(Icons.loadIcon(listViewHoverIcon()),
				Colors.grey174Mid);
		listView.setForeground(Colors.whiteHighlight);
		listView.setShowDividers(true);
		listView.setCenterItems(true);
		modePanel.add(listView, listCardName());

		scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setDoubleBuffered(true);
		modePanel.add(scrollPane, scrollCardName());

		listPanel = new ScrollableListPanel(Layouts.createLayout());
		listPanel.setWidthHint(ScrollableListPanel.ScrollableSizeHint.FIT_WIDTH);
		listPanel.setHeightHint(ScrollableListPanel.ScrollableSizeHint.FIT_HEIGHT);
		listPanel.setBackground(Colors.whiteIcon);
		listPanel.setDoubleBuffered(true);
		listPanel.setSelectable(true);
		scrollPane.setViewportView(listPanel);
		buildSettingsPage(listPanel);

		addResizeListener();

		accountPanel = buildAccountPanel();
		loginPanel.add(accountPanel, ComponentLayout.ComponentType.FOOTER);

		showLoginPage();
		setSize(Icons.getDefaultWindowSize());
		setLocationRelativeTo(null);
		this.controller.loadNews(this);
	}

	private JPanel buildAccountPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0),
				true);
		panel.setBackground(Colors.grey242);
		panel.setBorder(null);

		// Container for info text
		JPanel infoPanel = new JPanel(new HeaderLayout(), true);
		infoPanel.setOpaque(false);
		infoPanel.setBorder(null);

		avatarLabel = new IconLabel(avatarLabelText(), Icons.loadIcon(avatarLabelIcon()));
		avatarLabel.setPreferredSize(new Dimension(182, 81));
		avatarLabel.setForeground(Colors.blackDeep);
		avatarLabel.setFont(fontFactory.createFont(avatarLabelFont(),
				Font.PLAIN, 15));
		infoPanel.add(avatarLabel);

		subtitleLabel = new TextLabel(subtitleLabelText(),
				fontFactory.createFont(subtitleLabelFont(),
						Font.PLAIN, 15),
				Colors.blackDeep, TextLabel.TextAlignment.CENTER);
		subtitleLabel.setPreferredSize(new Dimension(300, 42));
		subtitleLabel.setBold(true);
		infoPanel.add(subtitleLabel);

		noticeBox = new TwoLineLabel();
		noticeBox.setPreferredSize(new Dimension(400, 81));
		noticeBox.setForeground(Colors.blackDeep);
		noticeBox.setFonts(
				fontFactory.createFont(noticeBoxTopFont(),
						Font.PLAIN, 15),
				fontFactory.createFont(noticeBoxBottomFont(),
						Font.PLAIN, 12));
		noticeBox.setTopText(noticeBoxTopText());
		noticeBox.setBottomText(noticeBoxBottomText());
		noticeBox.setVisible(false);
		infoPanel.add(noticeBox);
		panel.add(infoPanel, accountInfoConstraint());

		// Progress bar
		progressBar = new PercentBar();
		progressBar.setPreferredSize(new Dimension(1920, 12));
		progressBar.setBackground(Colors.grey235);
		progressBar.setForeground(Colors.orangeSoft);
		progressBar.setFont(fontFactory.createFont(progressBarFont(),
				Font.PLAIN, 11));
		progressBar.setShowPercent(true);
		panel.add(progressBar, progressBarConstraint());
		return panel;
	}

	private JPanel buildBackPanel() {
		JPanel panel = new JPanel(new WindowLayout(), true);
		panel.setOpaque(true);
		panel.setBackground(Colors.whiteAccent);

		backButton = new ImageBackPanel(Icons.loadIcon(backButtonIcon()),
				backButtonText(),
				new ImageBackPanel.BackButtonAction() {
					@Override
					public void activate() {
						showSubPage(1);
					}
				});
		backButton.setBackground(Colors.whiteAccent);
		backButton.setForeground(Colors.grey112);
		backButton.setFont(fontFactory.createFont(backButtonFont(),
				Font.PLAIN, 17));
		backButton.setPreferredSize(new Dimension(1920, 406));
		panel.add(backButton);

		// Label bar
		infoBar = new LinkLabel(infoBarFirstText(), infoBarSecondText());
		infoBar.setFonts(
				fontFactory.createFont(infoBarFirstFont(),
						Font.PLAIN, 21),
				fontFactory.createFont(infoBarSecondFont(),
						Font.PLAIN, 21)
		);
		infoBar.setForeground(Colors.redOrange);
		infoBar.setPreferredSize(new Dimension(1920, 172));
		infoBar.setVisible(false);
		panel.add(infoBar);
		return panel;
	}

	private JPanel buildForm() {
		JPanel panel = new JPanel(new RowLayout(473, 815, 39,
				new int[]{14, 34, 34, 26, 47}, 0.97, new RowLayout.LayoutCalculationHelper() {
			@Override
			public int computeMargin(Container container, double ratioX, int sideMargin, double scale) {
				// Narrower side margins on small windows
				if (ratioX <= 0.6) {
					return (int) ((sideMargin * ratioX) * scale * 0.87);
				} else {
					return (int) ((sideMargin * ratioX) * scale);
				}
			}
		}), true);
		panel.setOpaque(false);

		errorLabel = new TextLabel(errorLabelText(),
				fontFactory.createFont(errorLabelFont(),
						Font.PLAIN, 15),
				Colors.redError, TextLabel.TextAlignment.LEFT);
		errorLabel.setPreferredSize(new Dimension(0, 16));
		errorLabel.setBold(true);
		errorLabel.setVisible(false);
		panel.add(errorLabel);

		userField = new InputField(Colors.grey112Border, fontFactory
				.createFont(userFieldFont(),
						Font.PLAIN, 18), Colors.blackBorder, new Dimension(0, 37),
				10, 0);
		userField.setPreferredSize(new Dimension(0, 37));
		userField.setIcon(Icons.loadIcon(userFieldIcon()), 5, 18);
		userField.setFramed(false);
		userField.setText(userFieldPlaceholder());
		userField.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			// Clears the placeholder text on click
			@Override
			public void mouseClicked(MouseEvent e) {
				if (userField.getText().equalsIgnoreCase(userPlaceholder())) {
					userField.setText("");
				}
			}

			private String userPlaceholder() {
				BootstrapCell linked = BootstrapCell.cells.get(0);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(0,
								BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967298L), null);
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(0, null, error);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable thrown) {
					throw BootstrapCell.pass(thrown);
				}
			}

			private MethodHandle bootstrapHandle() {
				BootstrapCell linked = BootstrapCell.cells.get(1);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(1,
								MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
					} catch (ReflectiveOperationException error) {
						linked = BootstrapCell.keep(1, null, BootstrapCell.failure(error));
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(1, null, error);
					}
				}
				return (MethodHandle) linked.get();
			}

			private MethodType bootstrapType() {
				Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
				return MethodType.methodType(CallSite.class, parameters);
			}

			private MethodType stringType() {
				Class<?>[] parameters = {};
				return MethodType.methodType(String.class, parameters);
			}

		});
		panel.add(userField);

		passwordField = new StyledPasswordField(Colors.grey112Border, fontFactory
				.createFont(passwordFieldFont(),
						Font.PLAIN, 18),
				Colors.blackBorder, new Dimension(0, 37), 10, 0);
		passwordField.setPreferredSize(new Dimension(0, 37));
		passwordField.setIcon(Icons.loadIcon(passwordFieldIcon()), 5, 18);
		passwordField.setFramed(false);
		passwordField.setText(passwordFieldPlaceholder());
		// Log in when Enter is pressed
		passwordField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				loginButton.click();
			}
		});
		passwordField.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			// Clears the placeholder text on click
			@Override
			public void mouseClicked(MouseEvent e) {
				if (new String(passwordField.getPassword()).equalsIgnoreCase(passwordPlaceholder())) {
					passwordField.setText("");
				}
			}

			private String passwordPlaceholder() {
				BootstrapCell linked = BootstrapCell.cells.get(2);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(2,
								BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 127L), null);
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(2, null, error);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable thrown) {
					throw BootstrapCell.pass(thrown);
				}
			}

			private MethodHandle bootstrapHandle() {
				BootstrapCell linked = BootstrapCell.cells.get(3);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(3,
								MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
					} catch (ReflectiveOperationException error) {
						linked = BootstrapCell.keep(3, null, BootstrapCell.failure(error));
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(3, null, error);
					}
				}
				return (MethodHandle) linked.get();
			}

			private MethodType bootstrapType() {
				Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
				return MethodType.methodType(CallSite.class, parameters);
			}

			private MethodType stringType() {
				Class<?>[] parameters = {};
				return MethodType.methodType(String.class, parameters);
			}
		});
		panel.add(passwordField);

		JPanel optionsRow = new JPanel(new BorderLayout(0, 0), true);
		Dimension rowSize = new Dimension(-999, 22);
		optionsRow.setOpaque(false);
		optionsRow.setPreferredSize(rowSize);
		panel.add(optionsRow);
		rememberBox = new ImageToggleButton(rememberBoxText(),
				fontFactory.createFont(rememberBoxFont(),
						Font.PLAIN, 15), Colors.blackText, false,
				Icons.loadIcon(rememberBoxFirstIcon()),
				Icons.loadIcon(rememberBoxSecondIcon()), 10);
		Dimension fieldSize = new Dimension(115, rowSize.height);
		rememberBox.setPreferredSize(fieldSize);
		rememberBox.setMinimumSize(fieldSize);
		rememberBox.setMaximumSize(fieldSize);
		optionsRow.add(rememberBox, rememberBoxConstraint());

		TextButton recoverLink = new TextButton(recoverLinkText(),
				new Runnable() {
					@Override
					public void run() {
						getController(LauncherFrame.this).openSiteUrl(LauncherFrame.this);
					}
				});
		Dimension linkSize = new Dimension(120, rowSize.height);
		recoverLink.setPreferredSize(linkSize);
		recoverLink.setMinimumSize(linkSize);
		recoverLink.setMaximumSize(linkSize);
		recoverLink.setFont(fontFactory.createFont(recoverLinkFont(),
				Font.PLAIN, 15));
		recoverLink.setForeground(Colors.blackText);
		optionsRow.add(recoverLink, recoverLinkConstraint());

		hintButton = new TextButton(hintButtonText(),
				new Runnable() {
					@Override
					public void run() {
						getController(LauncherFrame.this).openSupportUrl(LauncherFrame.this);
					}
				});
		hintButton.setPreferredSize(new Dimension(289, 18));
		hintButton.setFont(fontFactory.createFont(hintButtonFont(),
				Font.PLAIN, 15));
		hintButton.setForeground(Colors.blackText);
		hintButton.setUnderlined(true);
		hintButton.setVisible(false);
		panel.add(hintButton);
		// Login button
		loginButton = new StyledButton(loginButtonText(), 78,
				fontFactory.createFont(loginButtonFont(),
						Font.PLAIN, 24), Colors.orangeHover, Colors.whiteBackdrop,
				new StyledButton.ButtonActionListener() {
					@Override
					public void onClick() {
						getController(LauncherFrame.this).handleLogin(LauncherFrame.this, 1,
								userField.getText(), passwordField.getPassword(), rememberBox.isSelected());
					}
				});
		loginButton.setPreferredSize(new Dimension(191, 78));
		loginButton.setMinimumSize(new Dimension(191, 78));
		loginButton.setMaximumSize(new Dimension(191, 78));
		loginButton.setRounded(true);
		panel.add(LayoutUtils.createCenteredRow(loginButton));
		return panel;
	}

	private JPanel buildLogo() {
		JPanel panel = new JPanel(new RowLayout(645, 780, 90, 21), true);
		panel.setOpaque(false);
		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setIcon(new ImageIcon(Icons.loadImage(logoImage())));
		label.setPreferredSize(new Dimension(359, 100));
		panel.add(label);
		footerLabel = new TextLabel(footerLabelText(),
				fontFactory.createFont(footerLabelFont(),
						Font.PLAIN, 21),
				Colors.captionText, TextLabel.TextAlignment.CENTER);
		footerLabel.setPreferredSize(new Dimension(359, 50));
		panel.add(footerLabel);
		return panel;
	}

	// Enables the save button when the text changes
	private DocumentListener createDocumentListener() {
		return new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				saveButton.setEnabled(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				saveButton.setEnabled(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		};
	}

	// Enables the save button on any action
	private ActionListener createActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveButton.setEnabled(true);
			}
		};
	}

	private void buildSettingsPage(JPanel panel) {
		DocumentListener changeListener = createDocumentListener();
		ActionListener actionListener = createActionListener();

		panel.add(new UnderlinedLabel(
				registerHeaderText(),
				fontFactory.createFont(registerHeaderFont(),
						Font.PLAIN, 23), Colors.blackOutline,
				Colors.grey112Border),
				Layouts.createConstraints(1, 1, 1, 15));

		panel.add(new TextLabel(emailLabelText(),
				fontFactory.createFont(emailLabelFont(),
						Font.PLAIN, 14), Colors.blackOutline, TextLabel.TextAlignment.LEFT,
				new Insets(0, 19, 0, 0)), Layouts.createConstraints(1, 3, 1, 17));
		panel.add(nickField = new InputField(Colors.inputBorder, fontFactory.createFont(emailFieldFont(),
				Font.PLAIN, 14), Colors.grey116, new Dimension(290, 32), 20, 31),
				Layouts.createConstraints(1, 5, 3, 17));
		nickField.setDocument(new LimitedDocument(16));
		nickField.getDocument().addDocumentListener(changeListener);

		panel.add(new TextLabel(countryLabelText(),
				fontFactory.createFont(countryLabelFont(),
						Font.PLAIN, 14), Colors.blackOutline, TextLabel.TextAlignment.LEFT,
				new Insets(0, 19, 0, 0)), Layouts.createConstraints(1, 7, 1, 17));
		versionBox = new ComboBox<String>(Icons.loadIcon(countryBoxIcon()),
				Colors.whiteGlow, new Font(countryBoxFont(),
				Font.PLAIN, 16), new Font(countryBoxSmallFont(),
				Font.PLAIN, 13), Colors.grey116Soft);
		versionBox.setMinimumSize(new Dimension(260, 32));
		versionBox.addActionListener(actionListener);
		panel.add(LayoutUtils.createRowPanel(new Component[]{Box.createRigidArea(new Dimension(31, 0)), versionBox}),
				Layouts.createConstraints(1, 9, 3, 17));

		panel.add(new TextLabel(codeLabelText(),
				fontFactory.createFont(codeLabelFont(),
						Font.PLAIN, 14), Colors.blackOutline, TextLabel.TextAlignment.LEFT,
				new Insets(0, 20, 0, 0)), Layouts.createConstraints(1, 11, 1, 17));
		panel.add(ramField = new InputField(Colors.inputBorder, fontFactory.createFont(codeFieldFont(),
				Font.PLAIN, 14), Colors.grey116, new Dimension(290, 32), 20, 31),
				Layouts.createConstraints(1, 13, 3, 17));
		ramField.setDocument(new LimitedDocument(5));
		ramField.getDocument().addDocumentListener(changeListener);

		snapshotBox = new ImageToggleButton(
				agreeBoxText(),
				fontFactory.createFont(agreeBoxFont(),
						Font.PLAIN, 13), Colors.blackOutline, false,
				Icons.loadIcon(agreeBoxFirstIcon()),
				Icons.loadIcon(agreeBoxSecondIcon()), 10);
		snapshotBox.setMinimumSize(new Dimension(200, 21));
		snapshotBox.setMaximumSize(new Dimension(200, 21));
		snapshotBox.addActionListener(actionListener);
		publicGameDirBox = new ImageToggleButton(
				newsBoxText(),
				fontFactory.createFont(newsBoxFont(),
						Font.PLAIN, 13), Colors.blackOutline, false,
				Icons.loadIcon(newsBoxFirstIcon()),
				Icons.loadIcon(newsBoxSecondIcon()), 10);
		publicGameDirBox.setMinimumSize(new Dimension(240, 21));
		publicGameDirBox.setMaximumSize(new Dimension(240, 21));
		publicGameDirBox.addActionListener(actionListener);
		panel.add(LayoutUtils.createRowPanel(new Component[]{Box.createRigidArea(new Dimension(20, 0)),
				snapshotBox, publicGameDirBox}), Layouts.createConstraints(1, 15, 1, 17));

		saveButton = new StyledButton(
				registerButtonText(),
				42,
				fontFactory.createFont(registerButtonFont(),
						Font.PLAIN, 18),
				Colors.orangeLink,
				Colors.whiteLight,
				new StyledButton.ButtonActionListener() {
					@Override
					public void onClick() {
						getController(LauncherFrame.this).saveSettings(LauncherFrame.this,
								nickField.getText(), (String) versionBox.getSelectedItem(),
								Icons.parseLong(ramField.getText()).longValue(), snapshotBox.isSelected(),
								publicGameDirBox.isSelected());
					}
				}
		);
		saveButton.setMinimumSize(new Dimension(120, 42));
		saveButton.setMaximumSize(new Dimension(120, 42));
		saveButton.setEnabled(false);
		panel.add(LayoutUtils.createCenteredPanel(saveButton), Layouts.createConstraints(1, 17, 1, 17));

		panel.add(new UnderlinedLabel(
				toolsHeaderText(),
				fontFactory.createFont(toolsHeaderFont(),
						Font.PLAIN, 23), Colors.blackOutline,
				Colors.grey112Border),
				Layouts.createConstraints(1, 19, 1, 15));

		IconTabBar toolsBar = new IconTabBar(firstToolText(),
				Icons.loadIcon(firstToolIcon()), secondToolText(),
				Icons.loadIcon(secondToolIcon()), thirdToolText(),
				Icons.loadIcon(thirdToolIcon()));
		toolsBar.setForeground(Colors.blackOutline);
		toolsBar.setFont(fontFactory
				.createFont(toolsBarFont(),
						Font.PLAIN, 13));
		toolsBar.setClickListener(new IconTabBar.ToolsClickListener() {
			@Override
			public void onFirstClicked() {
				getController(LauncherFrame.this).handleMenuAction(LauncherFrame.this, firstToolLink());
			}

			@Override
			public void onSecondClicked() {
				getController(LauncherFrame.this).handleMenuAction(LauncherFrame.this, secondToolLink());
			}

			@Override
			public void onThirdClicked() {
				getController(LauncherFrame.this).handleMenuAction(LauncherFrame.this, thirdToolLink());
			}

			private String firstToolLink() {
				BootstrapCell linked = BootstrapCell.cells.get(4);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(4,
								BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 128L), null);
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(4, null, error);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable thrown) {
					throw BootstrapCell.pass(thrown);
				}
			}

			private MethodHandle bootstrapHandle() {
				BootstrapCell linked = BootstrapCell.cells.get(5);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(5,
								MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
					} catch (ReflectiveOperationException error) {
						linked = BootstrapCell.keep(5, null, BootstrapCell.failure(error));
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(5, null, error);
					}
				}
				return (MethodHandle) linked.get();
			}

			private MethodType bootstrapType() {
				Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
				return MethodType.methodType(CallSite.class, parameters);
			}

			private MethodType stringType() {
				Class<?>[] parameters = {};
				return MethodType.methodType(String.class, parameters);
			}

			private String secondToolLink() {
				BootstrapCell linked = BootstrapCell.cells.get(6);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(6,
								BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967296L), null);
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(6, null, error);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable thrown) {
					throw BootstrapCell.pass(thrown);
				}
			}

			private String thirdToolLink() {
				BootstrapCell linked = BootstrapCell.cells.get(7);
				if (linked == null) {
					try {
						linked = BootstrapCell.keep(7,
								BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967297L), null);
					} catch (LinkageError error) {
						linked = BootstrapCell.keep(7, null, error);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable thrown) {
					throw BootstrapCell.pass(thrown);
				}
			}
		});
		panel.add(toolsBar, Layouts.createConstraints(1, 21, 1, 17));

		panel.add(new UnderlinedLabel(
				socialHeaderText(),
				fontFactory.createFont(socialHeaderFont(),
						Font.PLAIN, 23), Colors.blackOutline,
				Colors.grey112Border),
				Layouts.createConstraints(1, 23, 1, 15));

		SocialLinksPanel socialLinks = new SocialLinksPanel(
				Icons.loadIcon(firstSocialIcon()),
				Icons.loadIcon(secondSocialIcon()),
				Icons.loadIcon(thirdSocialIcon()),
				Icons.loadIcon(fourthSocialIcon()),
				Icons.loadIcon(fifthSocialIcon()),
				Icons.loadIcon(sixthSocialIcon()),
				Icons.loadIcon(seventhSocialIcon()));
		socialLinks.setFont(fontFactory.createFont(socialLinksFont(),
				Font.PLAIN, 18));
		socialLinks.setForeground(Colors.blackOutline);
		panel.add(socialLinks, Layouts.createConstraints(1, 25, 1, 17));

		panel.add(new UnderlinedLabel(
				contactHeaderText(),
				fontFactory.createFont(contactHeaderFont(),
						Font.PLAIN, 23), Colors.blackOutline,
				Colors.grey112Border),
				Layouts.createConstraints(1, 27, 1, 15));

		ContactInfoPanel contactPanel = new ContactInfoPanel(
				fontFactory.createFont(contactFirstFont(),
						Font.PLAIN, 16),
				fontFactory.createFont(contactSecondFont(),
						Font.PLAIN, 16));
		panel.add(contactPanel, Layouts.createConstraints(1, 29, 1, 17));
	}

	private void addResizeListener() {
		addComponentListener(new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent e) {
				GridBagLayout layout = (GridBagLayout) getListPanel(LauncherFrame.this).getLayout();
				int columnWidth = (int) (420.0 * (getWidth() / 1920.0));
				layout.columnWidths[0] = columnWidth;
				layout.columnWidths[2] = columnWidth;
				getListPanel(LauncherFrame.this).revalidate();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}
		});
	}

	public void showLoginPage() {
		titleBar.setBackground(Colors.white);
		titleBar.setBorderColors(Colors.grey174,
				Colors.grey174Dark);
		titleBar.repaint();
		((CardLayout) cards.getLayout()).show(cards, loginPageCard());
	}

	public void showStartPage() {
		titleBar.setBackground(Colors.pureBlack);
		titleBar.setBorderColors(Colors.grey174,
				Colors.grey174Light);
		titleBar.repaint();
		((CardLayout) cards.getLayout()).show(cards, startPageCard());
	}

	public void showSubPage(int subPage) {
		((CardLayout) subCards.getLayout()).show(subCards, new StringBuilder(subCardPrefix()).append(subPage).toString());
		if (subPage == 2) {
			infoBar.setVisible(true);
			backButton.setLabelVisible(true);
		} else {
			infoBar.setVisible(false);
			backButton.setLabelVisible(false);
		}
	}

	public void showMode(boolean mode) {
		((CardLayout) modePanel.getLayout()).show(modePanel, mode ? listCardKey()
				: scrollCardKey());
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean getBusy() {
		return this.busy;
	}

	public FontLoader getFontFactory() {
		return fontFactory;
	}

	public LauncherInstallController getInstallController() {
		return installController;
	}

	public static JPanel getContentPane(LauncherFrame frame) {
		return frame.contentPane;
	}

	public static LoginController getController(LauncherFrame frame) {
		return frame.controller;
	}

	public static boolean isBusyState(LauncherFrame frame) {
		return frame.busy;
	}

	public static void setBusyState(LauncherFrame frame, boolean busy) {
		frame.busy = busy;
	}

	public static ScrollableListPanel getListPanel(LauncherFrame frame) {
		return frame.listPanel;
	}

	// Each string is resolved once through the Dispatcher bootstrap and its call site is cached per cell
	private static String windowTitle() {
		BootstrapCell linked = BootstrapCell.cells.get(8);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(8,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967299L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		BootstrapCell linked = BootstrapCell.cells.get(9);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(9, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = BootstrapCell.keep(9, null, BootstrapCell.failure(error));
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(9, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}

	private static String titleBarFirstIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(10);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(10,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967300L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String titleBarSecondIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(11);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(11,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967301L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String titleBarThirdIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(12);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(12,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967302L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String titleBarConstraint() {
		BootstrapCell linked = BootstrapCell.cells.get(13);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(13,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967303L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String cardsConstraint() {
		BootstrapCell linked = BootstrapCell.cells.get(14);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(14,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967304L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String mainCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(15);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(15,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967305L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String menuCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(16);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(16,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967306L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String menuButtonText() {
		BootstrapCell linked = BootstrapCell.cells.get(17);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(17,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967307L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String menuButtonFont() {
		BootstrapCell linked = BootstrapCell.cells.get(18);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(18,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String menuLinkText() {
		BootstrapCell linked = BootstrapCell.cells.get(19);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(19,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967309L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String menuLinkFont() {
		BootstrapCell linked = BootstrapCell.cells.get(20);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(20,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String formCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(21);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(21,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967310L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String logoCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(22);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(22,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967311L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String loginCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(23);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(23,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967312L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String imagePanelIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(24);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(24,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967313L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(24, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String modeSwitchFirstText() {
		BootstrapCell linked = BootstrapCell.cells.get(25);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(25,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967314L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(25, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String modeSwitchSecondText() {
		BootstrapCell linked = BootstrapCell.cells.get(26);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(26,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967315L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String modeSwitchFirstFont() {
		BootstrapCell linked = BootstrapCell.cells.get(27);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(27,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(27, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String modeSwitchSecondFont() {
		BootstrapCell linked = BootstrapCell.cells.get(28);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(28,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(28, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String submitButtonText() {
		BootstrapCell linked = BootstrapCell.cells.get(29);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(29,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967317L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(29, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String submitButtonFont() {
		BootstrapCell linked = BootstrapCell.cells.get(30);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(30,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(30, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String listViewLargeFont() {
		BootstrapCell linked = BootstrapCell.cells.get(31);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(31,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967318L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(31, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String listViewSmallFont() {
		BootstrapCell linked = BootstrapCell.cells.get(32);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(32,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(32, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String listViewHoverIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(33);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(33,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967319L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(33, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String listCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(34);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(34,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967320L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(34, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String scrollCardName() {
		BootstrapCell linked = BootstrapCell.cells.get(35);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(35,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967321L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(35, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String avatarLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(36);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(36,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967322L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(36, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String avatarLabelIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(37);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(37,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967323L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(37, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String avatarLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(38);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(38,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(38, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String subtitleLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(39);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(39,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967322L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(39, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String subtitleLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(40);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(40,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(40, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String noticeBoxTopFont() {
		BootstrapCell linked = BootstrapCell.cells.get(41);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(41,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(41, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String noticeBoxBottomFont() {
		BootstrapCell linked = BootstrapCell.cells.get(42);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(42,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(42, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String noticeBoxTopText() {
		BootstrapCell linked = BootstrapCell.cells.get(43);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(43,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967324L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(43, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String noticeBoxBottomText() {
		BootstrapCell linked = BootstrapCell.cells.get(44);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(44,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967325L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(44, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String accountInfoConstraint() {
		BootstrapCell linked = BootstrapCell.cells.get(45);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(45,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967304L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(45, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String progressBarFont() {
		BootstrapCell linked = BootstrapCell.cells.get(46);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(46,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(46, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String progressBarConstraint() {
		BootstrapCell linked = BootstrapCell.cells.get(47);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(47,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967326L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(47, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String backButtonIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(48);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(48,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967327L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(48, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String backButtonText() {
		BootstrapCell linked = BootstrapCell.cells.get(49);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(49,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967328L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(49, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String backButtonFont() {
		BootstrapCell linked = BootstrapCell.cells.get(50);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(50,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(50, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String infoBarFirstText() {
		BootstrapCell linked = BootstrapCell.cells.get(51);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(51,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967329L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(51, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String infoBarSecondText() {
		BootstrapCell linked = BootstrapCell.cells.get(52);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(52,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967330L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(52, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String infoBarFirstFont() {
		BootstrapCell linked = BootstrapCell.cells.get(53);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(53,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(53, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String infoBarSecondFont() {
		BootstrapCell linked = BootstrapCell.cells.get(54);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(54,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(54, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String errorLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(55);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(55,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967331L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(55, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String errorLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(56);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(56,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967332L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(56, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String userFieldFont() {
		BootstrapCell linked = BootstrapCell.cells.get(57);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(57,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(57, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String userFieldIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(58);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(58,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967333L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(58, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String userFieldPlaceholder() {
		BootstrapCell linked = BootstrapCell.cells.get(59);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(59,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967298L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(59, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String passwordFieldFont() {
		BootstrapCell linked = BootstrapCell.cells.get(60);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(60,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(60, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String passwordFieldIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(61);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(61,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967334L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(61, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String passwordFieldPlaceholder() {
		BootstrapCell linked = BootstrapCell.cells.get(62);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(62, BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 127L),
						null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(62, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String rememberBoxText() {
		BootstrapCell linked = BootstrapCell.cells.get(63);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(63,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967335L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(63, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String rememberBoxFont() {
		BootstrapCell linked = BootstrapCell.cells.get(64);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(64,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(64, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String rememberBoxFirstIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(65);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(65,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967336L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(65, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String rememberBoxSecondIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(66);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(66,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967337L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(66, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String rememberBoxConstraint() {
		BootstrapCell linked = BootstrapCell.cells.get(67);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(67,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967338L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(67, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String recoverLinkText() {
		BootstrapCell linked = BootstrapCell.cells.get(68);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(68,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967339L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(68, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String recoverLinkFont() {
		BootstrapCell linked = BootstrapCell.cells.get(69);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(69,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(69, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String recoverLinkConstraint() {
		BootstrapCell linked = BootstrapCell.cells.get(70);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(70,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967340L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(70, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String hintButtonText() {
		BootstrapCell linked = BootstrapCell.cells.get(71);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(71,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967341L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(71, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String hintButtonFont() {
		BootstrapCell linked = BootstrapCell.cells.get(72);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(72,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(72, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String loginButtonText() {
		BootstrapCell linked = BootstrapCell.cells.get(73);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(73,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967342L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(73, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String loginButtonFont() {
		BootstrapCell linked = BootstrapCell.cells.get(74);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(74,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(74, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String logoImage() {
		BootstrapCell linked = BootstrapCell.cells.get(75);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(75,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967343L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(75, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String footerLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(76);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(76,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967344L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(76, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String footerLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(77);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(77,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967345L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(77, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String registerHeaderText() {
		BootstrapCell linked = BootstrapCell.cells.get(78);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(78,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967346L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(78, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String registerHeaderFont() {
		BootstrapCell linked = BootstrapCell.cells.get(79);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(79,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(79, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String emailLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(80);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(80,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967298L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(80, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String emailLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(81);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(81,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(81, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String emailFieldFont() {
		BootstrapCell linked = BootstrapCell.cells.get(82);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(82,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(82, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String countryLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(83);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(83,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967347L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(83, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String countryLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(84);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(84,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(84, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String countryBoxIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(85);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(85,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967348L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(85, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String countryBoxFont() {
		BootstrapCell linked = BootstrapCell.cells.get(86);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(86,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(86, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String countryBoxSmallFont() {
		BootstrapCell linked = BootstrapCell.cells.get(87);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(87,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(87, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String codeLabelText() {
		BootstrapCell linked = BootstrapCell.cells.get(88);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(88,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967349L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(88, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String codeLabelFont() {
		BootstrapCell linked = BootstrapCell.cells.get(89);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(89,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(89, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String codeFieldFont() {
		BootstrapCell linked = BootstrapCell.cells.get(90);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(90,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(90, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String agreeBoxText() {
		BootstrapCell linked = BootstrapCell.cells.get(91);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(91,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967350L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(91, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String agreeBoxFont() {
		BootstrapCell linked = BootstrapCell.cells.get(92);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(92,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(92, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String agreeBoxFirstIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(93);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(93,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967336L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(93, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String agreeBoxSecondIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(94);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(94,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967337L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(94, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String newsBoxText() {
		BootstrapCell linked = BootstrapCell.cells.get(95);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(95,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967351L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(95, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String newsBoxFont() {
		BootstrapCell linked = BootstrapCell.cells.get(96);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(96,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(96, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String newsBoxFirstIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(97);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(97,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967336L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(97, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String newsBoxSecondIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(98);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(98,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967337L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(98, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String registerButtonText() {
		BootstrapCell linked = BootstrapCell.cells.get(99);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(99,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967352L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(99, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String registerButtonFont() {
		BootstrapCell linked = BootstrapCell.cells.get(100);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(100,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(100, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String toolsHeaderText() {
		BootstrapCell linked = BootstrapCell.cells.get(101);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(101,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967353L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(101, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String toolsHeaderFont() {
		BootstrapCell linked = BootstrapCell.cells.get(102);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(102,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(102, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String firstToolText() {
		BootstrapCell linked = BootstrapCell.cells.get(103);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(103,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967354L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(103, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String firstToolIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(104);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(104,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967355L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(104, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String secondToolText() {
		BootstrapCell linked = BootstrapCell.cells.get(105);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(105,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967356L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(105, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String secondToolIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(106);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(106,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967357L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(106, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String thirdToolText() {
		BootstrapCell linked = BootstrapCell.cells.get(107);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(107,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967358L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(107, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String thirdToolIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(108);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(108,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967359L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(108, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String toolsBarFont() {
		BootstrapCell linked = BootstrapCell.cells.get(109);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(109,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(109, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String socialHeaderText() {
		BootstrapCell linked = BootstrapCell.cells.get(110);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(110,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967360L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(110, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String socialHeaderFont() {
		BootstrapCell linked = BootstrapCell.cells.get(111);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(111,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(111, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String firstSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(112);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(112,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967361L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(112, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String secondSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(113);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(113,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967362L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(113, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String thirdSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(114);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(114,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967363L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(114, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String fourthSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(115);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(115,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967364L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(115, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String fifthSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(116);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(116,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967365L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(116, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String sixthSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(117);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(117,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967366L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(117, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String seventhSocialIcon() {
		BootstrapCell linked = BootstrapCell.cells.get(118);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(118,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967367L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(118, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String socialLinksFont() {
		BootstrapCell linked = BootstrapCell.cells.get(119);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(119,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(119, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String contactHeaderText() {
		BootstrapCell linked = BootstrapCell.cells.get(120);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(120,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967368L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(120, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String contactHeaderFont() {
		BootstrapCell linked = BootstrapCell.cells.get(121);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(121,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(121, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String contactFirstFont() {
		BootstrapCell linked = BootstrapCell.cells.get(122);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(122,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(122, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String contactSecondFont() {
		BootstrapCell linked = BootstrapCell.cells.get(123);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(123,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(123, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String loginPageCard() {
		BootstrapCell linked = BootstrapCell.cells.get(124);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(124,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967305L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(124, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String startPageCard() {
		BootstrapCell linked = BootstrapCell.cells.get(125);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(125,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967312L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(125, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String subCardPrefix() {
		BootstrapCell linked = BootstrapCell.cells.get(126);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(126,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967369L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(126, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String listCardKey() {
		BootstrapCell linked = BootstrapCell.cells.get(127);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(127,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967320L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(127, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	private static String scrollCardKey() {
		BootstrapCell linked = BootstrapCell.cells.get(128);
		if (linked == null) {
			try {
				linked = BootstrapCell.keep(128,
						BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967321L), null);
			} catch (LinkageError error) {
				linked = BootstrapCell.keep(128, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw BootstrapCell.pass(thrown);
		}
	}

	// Holds the linked call sites and bootstrap handles, one per cell
	private static final class BootstrapCell {

		private static final AtomicReferenceArray<BootstrapCell> cells;

		static {
			cells = new AtomicReferenceArray<>(129);
		}

		private final Object value;
		private final LinkageError error;

		private BootstrapCell(
				Object value,
				LinkageError error
		) {
			this.value = value;
			this.error = error;
		}

		private static BootstrapCell keep(
				int cell,
				Object value,
				LinkageError error
		) {
			cells.compareAndSet(cell, null, new BootstrapCell(value, error));
			return cells.get(cell);
		}

		private Object get() {
			if (error != null) {
				throw error;
			} else {
				return value;
			}
		}

		private static Object site(
				MethodHandle handle,
				Object... arguments
		) {
			try {
				Object result = handle.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		private static Object constant(
				MethodHandle handle,
				Object... arguments
		) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles
						.identity((Class<?>) arguments[2])
						.invoke(handle.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		private static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}

	}

}
