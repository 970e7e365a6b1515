/*
 * Draws every screen of a boxing game on a 178 by 208 full-screen canvas, turns device key codes
 * into action codes and routes them per screen, and loads and frees images and MIDI players as
 * screens change. A thread started by startThread calls repaint every 80 ms, and paint dispatches
 * on the screen field; some screens animate by advancing counters such as frameCounter and
 * progress while they draw. Screen changes go through setScreen, which parks the canvas on an
 * empty screen while it frees the old screen's images and loads the next ones. The static
 * selection fields carry the choice from the fighter grid to the versus screen, and confirming it
 * writes Fighter.frameIndexP1 and frameIndexP2, which pick the sprite folders loaded for the
 * fight. setController must run before any key arrives, because both key handlers read
 * controller.game.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Being its own Runnable lets startThread hand this canvas to a Thread whose loop only requests
 * repaints, so all drawing still happens inside paint.
 */
public final class BoxingCanvas extends Canvas implements Runnable
{
    /**
     * Id of the current screen; paint and keyReleased both switch on it. The value 0 paints
     * nothing and is the placeholder setScreen uses while images are swapped. initCountrySelect
     * sets 5 directly without going through setScreen.
     */
    int screen;
    /**
     * Counter shared by many screens: the loading bar width, the widths of the black wipes, the
     * girl's x, the game over slide, the countdown digit and the replay step all derive from it,
     * so each screen that uses it needs it reset when it is entered.
     */
    int progress;
    MenuState menu;
    private Thread repaintThread;
    /**
     * run keeps requesting repaints while this is true; clearing it ends the thread after at most
     * one more 80 ms sleep.
     */
    boolean running = true;
    private Image loadingImage;
    private Image introImage;
    private Image menuBackground;
    private Image[] backgroundImages;
    private Image[] bloodImages;
    private Image buttonImage;
    private Image[] roleImages;
    Image[] legImages;
    Image[] bodyImages;
    Image[] legImages2;
    Image[] bodyImages2;
    Image playerBody70Image;
    Image playerBody90Image;
    Image opponentBody70Image;
    Image opponentBody90Image;
    /**
     * Copied from the fighters' posX by drawArena on every fight repaint. The knockdown screens
     * place feet from them, and the replays centre the camera on their midpoint.
     */
    int playerX;
    int opponentX;
    /**
     * Within this class these are only written, set to 0, 1 or 2 by paint on particular screens
     * just before or between sprite draws.
     */
    int playerScroll;
    int opponentScroll;
    private SpriteDrawer playerSprite;
    private PlayerRenderer opponentSprite;
    private Image[] smallBloodImages;
    private Image[] lampImages;
    private Image instructionImage;
    private Image[] playerSelectImages;
    private Image[] panelImages;
    private Image[] starImages;
    private Image[] roundImages;
    private Image[] countdownImages;
    private Image gameOverImage;
    private Image gameOverTitle;
    private Image titleImage;
    private Image lostImage;
    private Image wonImage;
    private Image girlImage;
    private Image replayImage;
    private Image fontImage;
    private Image menu3Image;
    private Image help1Image;
    private Image fontSmall;
    private Image help3Image;
    private RoundController controller;
    /**
     * One renderer shared by every screen. Each drawLabel uses the font picked by the most recent
     * setImage, so every block of text first selects its own font.
     */
    private static TextRenderer textRenderer;
    EffectList effects;
    InfoPanel dialog;
    RecordBook recordBook;
    CountrySelect countrySelect;
    boolean paused = false;
    Fighter playerFighter;
    Fighter opponentFighter;
    /**
     * X anchor of the arena backgrounds; 89 is the horizontal centre of the 178 px screen. Screens
     * 6 and 10 put it back to 89 each time they paint.
     */
    public static int scrollOffset = 89;
    /**
     * bloodSide -1 hides the left hit mark, and 0 to 3 pick the blood image drawn at (bloodX,
     * bloodY). The three Right fields drive the second mark the same way, which is drawn only
     * while bloodXRight is above 0.
     */
    int bloodSide = -1;
    int bloodX = 20;
    int bloodY = 30;
    int bloodSideRight = -1;
    int bloodXRight = 20;
    int bloodYRight = 30;
    private Player introMusic;
    private Player punchSound;
    private Player roundMusic;
    /**
     * Changed only on knockdown screens 14 and 15: screen 14 adds to it and then clears any
     * positive value, screen 15 subtracts from it and holds it at -144 or above.
     */
    int shakeOffset = 0;
    /**
     * The attacker's subState when the other fighter went down, set by RoundController.changeState.
     * This selects the stage-1 poses in the replays. Only 3, 4, 6 and 8 draw anything there.
     */
    int knockdownPose = 3;
    /**
     * Picks the won or the lost image on result screen 26.
     */
    boolean resultWon = false;
    /**
     * Counts repaints of the unpaused fight view; drawHud adds the random lamp flashes when it is
     * a multiple of 150, about every 12 seconds at one repaint per 80 ms.
     */
    private int animFrame;
    private Image volumeOnImage;
    private Image volumeOffImage;
    private Image chooseTitleImage;
    private Image chooseBackground;
    private Image chooseMask;
    private Image chooseInfoBox;
    private Image[] selectBodyImages;
    private Image[] selectLegImages;
    private Image[] versusBodyImages;
    private Image[] versusLegImages;
    private Image panelBackground;
    /**
     * Horizontal leg shifts for the idle animations. A has four entries, indexed by frameCounter /
     * 12 % 4; B is indexed by frameCounter / 4 % 2, so its entries 0 and 1 are the ones reached.
     */
    private int[] legOffsetsA = new int[] {8, 1, 8, 1};
    private int[] legOffsetsB = new int[] {14, 0, 8, 0};
    private static Image[] selectPortraits;
    private Image chooseBox;
    private Image selectButtonImage;
    private Image[] effectImages;
    /**
     * Advanced once per paint of the selection grid and of the versus screen. Dividing by 4 and
     * taking % 2 swaps the body frame every 4 repaints; dividing by 12 and taking % 4 steps the
     * four-frame leg cycle every 12.
     */
    public static long frameCounter;
    /**
     * Grid slot 0 to 7 under the cursor, four slots per row: 0 to 3 on top and 4 to 7 below.
     */
    public static byte selectedFighter;
    /**
     * Slot whose preview images are loaded; when selectedFighter differs, paint drops the previews
     * so they are rebuilt for the new playerId.
     */
    private static byte prevSelection;
    public static byte playerId;
    /**
     * Set when the selection is confirmed: drawn at random from ids 4 to 7 when playerId is below
     * 4, otherwise from ids 0 to 3, so the two fighters always come from opposite groups.
     */
    public static byte opponentId;
    /**
     * Phase within screen 6: 0 is the selection grid and 3 the versus screen; any other value
     * leaves screen 6 blank.
     */
    public static byte gameState;
    private Image opponentBodyImage;
    private Image playerBodyImage;
    /**
     * One row per grid slot. Columns 0 to 5 are printed beside the ORIGIN, HEIGHT, REACH, RECORD,
     * STYLE and SPECIAL labels, and columns 6 and 7 beside AGE and WEIGHT.
     */
    private String[][] fighterStats;
    private String[] fighterNames;
    private String[] fighterShortNames;
    private Image panelImage;
    /**
     * Per-mark repaint counters; each hit mark swaps to its larger image on one repaint out of
     * every 7.
     */
    private int hitCounterLeft;
    private int hitCounterRight;
    /**
     * Advanced on each drawGirlAt call; divided by 3 and taken % 2, it swaps the star image every
     * 3 repaints.
     */
    private int girlFrame;
    private Image versusText;

    /**
     * Builds the helper objects before any image is loaded, starts on screen 1 with an empty
     * loading bar, and loads the fonts, lamp, role and timer digit images used from the first
     * screens on. loadImage never throws, so the outer IOException catch can only be reached from
     * Manager.createPlayer. In that case the players after the failing one stay null, while every
     * image is already set.
     */
    BoxingCanvas()
    {
        this.fighterStats = new String[][] {
                {"US", "6''4'", "69''", "W50 KO10(20%)", "ORTHODOX", "SPEED", "28", "188"},
                {"IRE", "6''5'", "67''", "W42 KO22(55%)", "ORTHODOX", "JAB, SPEED", "24", "182"},
                {"RSA", "6''3'", "68''", "W22 KO12(55%)", "ORTHODOX", "HOOK", "31", "184"},
                {"ENG", "6''6'", "77''", "W12 KO3(25%)", "ORTHODOX", "UPPER CUT", "20", "183"},
                {"RUA", "6''7'", "69''", "W30 KO15(50%)", "ORTHODOX", "JAB", "25", "181"},
                {"ENG", "6''7'", "68''", "W40 KO30(75%)", "ORTHODOX", "HOOK, UPPER CUT", "21", "187"},
                {"COL", "6''6'", "69''", "W28 KO14(50%)", "ORTHODOX", "HOOK", "35", "188"},
                {"US", "6''5'", "66''", "W64 KO48(75%)", "ORTHODOX", "JAB, UPPER CUT", "32", "189"}
        };
        this.fighterNames = new String[] {"Joe 'The Kid' Jones", "Ryan 'The Lion' O\u2019Brien", "'The Zulu' Sikalu", "Bob 'The Bulldog' Buster", "Igor 'The Count' Draculov", "Prince Jim Armstrong", "Jose 'Butterfly' Ortegas", "'Two Ton' Terry Wilde"};
        this.fighterShortNames = new String[] {"Joe Jones", "Sikalu", "Jim Armstrong", "Terry Wilde", "Ryan O\u2019Brien", "Bob Buster", "Igor Draculov", "Jose Ortegas"};

        // All later drawing assumes this full-screen area is at least 178 by 208, with its centre
        // at (89, 104).
        super.setFullScreenMode(true);

        this.menu = new MenuState();
        textRenderer = new TextRenderer();
        this.playerFighter = new Fighter(1);
        this.opponentFighter = new Fighter(2);
        this.playerSprite = new SpriteDrawer(this);
        this.opponentSprite = new PlayerRenderer(this);
        this.countrySelect = new CountrySelect();
        this.dialog = new InfoPanel(textRenderer);
        this.recordBook = new RecordBook();
        this.effects = new EffectList();

        this.screen = 1;
        this.progress = 0;

        try {
            this.loadingImage = loadImage("/loading.png");
            this.introImage = loadImage("/intro.png");
            loadImage("/text/Menu1.png");
            // Menu2 is the normal menu and label font and Menu3 the highlight font of the country
            // picker. Help1, Help2 and Help3 are the fonts of the statistics figures, the small
            // labels and the fighter stats.
            this.fontImage = loadImage("/text/Menu2.png");
            this.menu3Image = loadImage("/text/Menu3.png");
            this.help1Image = loadImage("/text/Help1.png");
            this.fontSmall = loadImage("/text/Help2.png");
            this.help3Image = loadImage("/text/Help3.png");

            this.lampImages = new Image[2];
            this.lampImages[0] = loadImage("/lamp0.png");
            this.lampImages[1] = loadImage("/lamp1.png");

            this.roleImages = new Image[2];
            this.roleImages[0] = loadImage("/role0.png");
            this.roleImages[1] = loadImage("/role1.png");

            this.panelImages = new Image[10];
            // Ten digit images, one per digit, so the index equals the digit shown by the round
            // timer in drawScorePanel.
            for(int i = 0; i < 10; ++i) {
                this.panelImages[i] = loadImage(new StringBuffer().append("/panel/").append(i).append(".png").toString());
            }

            try {
                // A loop count of -1 makes the intro tune repeat without end once it is started;
                // playSound later replaces this player with a fresh one.
                this.introMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
                this.introMusic.prefetch();
                this.introMusic.realize();
                this.introMusic.setLoopCount(-1);
                // These two players are only created here; playSound builds new ones each time
                // before starting them.
                this.roundMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/round.mid"), "audio/midi");
                this.punchSound = Manager.createPlayer(this.getClass().getResourceAsStream("/punch.mid"), "audio/midi");
            }
            catch(MediaException mediaException) {
                mediaException.printStackTrace();
            }
        }
        catch(IOException ex) {}
        // The dialog gets the small Help2 font; if that image failed to load, fontSmall is null
        // here as well.
        this.dialog.fontImage = this.fontSmall;
    }

    /**
     * Hands one controller to the menu, both fighters and the record book. keyPressed and
     * keyReleased dereference controller.game, so this must run before keys are delivered.
     */
    final void setController(RoundController controller) {
        this.controller = controller;
        this.menu.setController(controller);
        this.playerFighter.setController(controller);
        this.opponentFighter.setController(controller);
        this.recordBook.controller = controller;
    }

    public final void paint(Graphics graphics) {
        // Every branch draws in a 178 by 208 logical area. The Sound On row narrows the clip for
        // its meter and then restores exactly this rectangle.
        graphics.setClip(0, 0, 178, 208);
        switch(this.screen) {
            case 0: {
                return;
            }
            case 1: {
                // Anchor 3 is HCENTER|VCENTER, so the image is centred on (89, 104). Elsewhere in
                // this class 17 is HCENTER|TOP, 20 is TOP|LEFT and 33 is HCENTER|BOTTOM.
                clearWhite(graphics);
                if(this.loadingImage != null) {
                    graphics.drawImage(this.loadingImage, 89, 104, 3);
                }
                graphics.setColor(0, 0, 0);
                // The bar outline is 101 px wide and each progress step fills 5 px inside it, so
                // progress 20 fills 100 px, from x 39 to 138.
                graphics.drawRect(38, 187, 101, 9);
                graphics.setColor(255, 0, 0);
                graphics.fillRect(39, 188, 5 * this.progress, 8);
                return;
            }
            case 2: {
                clearWhite(graphics);
                if(this.introImage != null) {
                    graphics.drawImage(this.introImage, 89, 104, 3);
                }
                return;
            }
            case 3: {
                // Clearing the selection statics on every menu repaint means fighter selection
                // always starts from slot 0 with ids 0.
                resetSelection();
                // The fill uses whatever colour the last drawing left set; the menu background
                // image is then drawn over it.
                graphics.fillRect(0, 0, 178, 208);
                this.drawPanelOverlay(graphics);
                // At most five rows show, from scrollTop on, 25 px apart from y 70. The selected
                // row gets the button image behind its label; both branches use the same font.
                for(int row = MenuState.scrollTop; row < MenuState.scrollTop + 5 && row < this.menu.items.length; row++) {
                    if(row == MenuState.selectedIndex) {
                        textRenderer.setImage(this.fontImage, 1);
                        graphics.drawImage(this.buttonImage, 89, 70 + (row - MenuState.scrollTop) * 25, 17);
                    } else {
                        textRenderer.setImage(this.fontImage, 1);
                    }
                    textRenderer.drawLabel(graphics, this.menu.items[row], 89, 79 + (row - MenuState.scrollTop) * 25);
                    // The Sound On row carries a volume meter: vol0 is drawn in full, and vol1
                    // only through a clip that is volume * 5 px wide, so volume 4 shows 20 px of
                    // it.
                    if(this.menu.items[row].equals("Sound On")) {
                        if(this.volumeOnImage == null) {
                            this.volumeOnImage = loadImage("/vol0.png");
                        }
                        if(this.volumeOffImage == null) {
                            this.volumeOffImage = loadImage("/vol1.png");
                        }
                        int rowY = 70 + (row - MenuState.scrollTop) * 25 + 3;
                        graphics.drawImage(this.volumeOnImage, 120, rowY, 20);
                        graphics.setClip(129, rowY + 1, MenuState.volume * 5, 20);
                        graphics.drawImage(this.volumeOffImage, 129, rowY + 1, 20);
                        graphics.setClip(0, 0, 178, 208);
                    }
                }
                return;
            }
            case 4: {
                drawHud(graphics);
                return;
            }
            case 5: {
                // Screen 5 is the country picker: a 15-letter strip, arrows at both ends, and the
                // country list of the current letter.
                CountrySelect select = this.countrySelect;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 178, 208);
                textRenderer.setImage(select.normalFont, 1);
                textRenderer.drawLabel(graphics, "select your country", 89, 10);
                for(int i = 0; i < 15; i++) {
                	// Up to index 14 the strip shows letters 0 to 14 with the highlight moving
                	// along it. Beyond that the strip scrolls so the highlight stays in column 14:
                	// letterIndex 25 shows letters 11 to 25.
                	if(select.letterIndex < 15) {
                		if(i == select.letterIndex) {
                			textRenderer.setImage(select.highlightFont, 1);
                			textRenderer.drawLabel(graphics, select.letters[i], 18 + i * 10, 30);
                		} else {
                			textRenderer.setImage(select.normalFont, 1);
                			textRenderer.drawLabel(graphics, select.letters[i], 18 + i * 10, 30);
                		}
                	} else {
                		if(i == 14) {
                			textRenderer.setImage(select.highlightFont, 1);
                			textRenderer.drawLabel(graphics, select.letters[i + (select.letterIndex - 14)], 18 + i * 10, 30);
                		} else {
                			textRenderer.setImage(select.normalFont, 1);
                			textRenderer.drawLabel(graphics, select.letters[i + (select.letterIndex - 14)], 18 + i * 10, 30);
                		}
                	}
                }
                graphics.drawImage(select.arrowImages[1], 4, 29, 20);
                graphics.drawImage(select.arrowImages[0], 168, 29, 20);
                // The list is drawn 10 px per row from y 50; the longest list, 12 entries, ends at
                // y 160.
                for(int i = 0; i < select.countries[select.letterIndex].length; i++) {
                	if(i == select.countryIndex) {
                		textRenderer.setImage(select.highlightFont, 1);
                		textRenderer.drawLabel(graphics, select.countries[select.letterIndex][i], 89, 50 + i * 10);
                	} else {
                		textRenderer.setImage(select.normalFont, 1);
                		textRenderer.drawLabel(graphics, select.countries[select.letterIndex][i], 89, 50 + i * 10);
                	}
                }
                return;
            }
            case 6: {
                switch(gameState) {
                    case 0: {
                        // Pinning scrollOffset keeps the arena background centred behind the grid.
                        scrollOffset = 89;
                        // A changed slot drops the previews, so the null check below reloads them
                        // from the folder of the new playerId.
                        if(selectedFighter != prevSelection) {
                            this.selectBodyImages = null;
                            this.selectLegImages = null;
                            prevSelection = selectedFighter;
                        }
                        if(this.chooseBackground == null) {
                            this.chooseBackground = loadImage("/bg0.png");
                        }
                        if(this.chooseMask == null) {
                            this.chooseMask = loadImage("/choose/mask.png");
                        }
                        if(this.chooseTitleImage == null) {
                            this.chooseTitleImage = loadImage("/choose/choose_title.png");
                        }
                        if(this.chooseInfoBox == null) {
                            this.chooseInfoBox = loadImage("/choose/info_box.png");
                        }
                        graphics.drawImage(this.chooseBackground, 89, 0, 17);
                        graphics.drawImage(this.chooseMask, 0, 0, 20);
                        graphics.drawImage(this.chooseTitleImage, 89, 2, 17);
                        graphics.drawImage(this.chooseInfoBox, 55, 30, 20);
                        // The previews come from folder p(playerId + 1): body0 and body1 for the
                        // body bob and leg0 to leg3 for the legs.
                        if(this.selectBodyImages == null || this.selectLegImages == null) {
                            this.selectBodyImages = new Image[2];
                            this.selectLegImages = new Image[4];
                            this.selectBodyImages[0] = loadImage(new StringBuffer().append("/p").append(playerId + 1).append("/body0.png").toString());
                            this.selectBodyImages[1] = loadImage(new StringBuffer().append("/p").append(playerId + 1).append("/body1.png").toString());
                            for(int i = 0; i < this.selectLegImages.length; i++) {
                                this.selectLegImages[i] = loadImage(new StringBuffer().append("/p").append(playerId + 1).append("/leg").append(i).append(".png").toString());
                            }
                        }
                        frameCounter += 1;
                        // Slots 1, 3, 4 and 6 use the two-frame style, with legs from legOffsetsB
                        // at y 68. Slots 0, 2, 5 and 7 use the four-frame leg cycle from
                        // legOffsetsA. For example, frameCounter 25 gives body frame 25 / 4 % 2 =
                        // 0 and leg frame 25 / 12 % 4 = 2, which is shifted by legOffsetsA[2] = 8.
                        if(selectedFighter != 0 && selectedFighter != 2 && selectedFighter != 5 && selectedFighter != 7) {
                            // The y term alternates between 32 and 31, so the body bobs by one
                            // pixel each time the frame changes.
                            graphics.drawImage(this.selectBodyImages[((int)frameCounter / 4) % 2], 9, -30 + (frameCounter / 4 % 2 == 0 ? 62 : 61), 20);
                            graphics.drawImage(this.selectLegImages[((int)frameCounter / 4) % 2], 6 + this.legOffsetsB[((int)frameCounter / 4) % 2] - 5, 68, 20);
                        } else {
                            graphics.drawImage(this.selectBodyImages[((int)frameCounter / 4) % 2], 15, -29 + (frameCounter / 4 % 2 == 0 ? 64 : 63), 20);
                            graphics.drawImage(this.selectLegImages[((int)frameCounter / 12) % 4], 1 + this.legOffsetsA[((int)frameCounter / 12) % 4] - 5 + 3, -39 + (frameCounter / 4 % 2 == 0 ? 109 : 108), 20);
                        }
                        if(this.chooseBox == null) {
                            this.chooseBox = loadImage("/choose/choose_box.png");
                        }
                        // The portraits are laid out in grid order: slot i shows the body0 frame
                        // of fighter Fighter.fighterBySlot[i].
                        if(selectPortraits == null) {
                            selectPortraits = new Image[8];
                            for(int i = 0; i < selectPortraits.length; i++) {
                                selectPortraits[i] = loadImage(new StringBuffer().append("/p").append(Fighter.fighterBySlot[i] + 1).append("/body0.png").toString());
                            }
                        }
                        for(int i = 0; i < selectPortraits.length; i++) {
                            // Cells are 42 px apart in four columns: slot i has its box at x = 5 +
                            // 42 * (i % 4) and y = 122 + 42 * (i / 4), with the portrait 7 px
                            // right of and 2 px below the box. Slot 5, for example, has its box at
                            // (47, 164).
                            graphics.drawImage(this.chooseBox, 5 + 42 * (i % 4), 194 + 42 * (i / 4) - 75 + 3, 20);
                            graphics.drawImage(selectPortraits[i], 12 + 42 * (i % 4), 199 + 42 * (i / 4) - 75, 20);
                        }
                        if(this.selectButtonImage == null) {
                            this.selectButtonImage = loadImage("/choose/btn_select.png");
                        }
                        // The select frame is placed exactly over the box of the current slot.
                        graphics.drawImage(this.selectButtonImage, 5 + 42 * (selectedFighter % 4), 194 + 42 * (selectedFighter / 4) - 75 + 3, 20);
                        textRenderer.setImage(this.fontSmall, 2);
                        textRenderer.drawLabel(graphics, this.fighterNames[selectedFighter], 127, 36);
                        textRenderer.setImage(this.fontSmall, 2);
                        textRenderer.drawLabel(graphics, "ORIGIN:", 60 + BitmapFont.measureWidth("ORIGIN") / 2, 48);
                        textRenderer.drawLabel(graphics, "HEIGHT:", 60 + BitmapFont.measureWidth("HEIGHT") / 2, 58);
                        textRenderer.drawLabel(graphics, "REACH:", 60 + BitmapFont.measureWidth("REACH") / 2, 68);
                        textRenderer.drawLabel(graphics, "RECORD:", 60 + BitmapFont.measureWidth("RECORD") / 2, 78);
                        textRenderer.drawLabel(graphics, "STYLE:", 60 + BitmapFont.measureWidth("STYLE") / 2, 88);
                        textRenderer.drawLabel(graphics, "SPECIAL:", 60 + BitmapFont.measureWidth("SPECIAL") / 2, 98);
                        // The stat values are placed from the measured width of their own text,
                        // except columns 6 and 7, which go to fixed x positions.
                        textRenderer.drawLabel(graphics, "AGE:", 120 + BitmapFont.measureWidth("DOB") / 2, 48);
                        textRenderer.drawLabel(graphics, "WEIGHT:", 120 + BitmapFont.measureWidth("WEIGHT") / 2, 58);
                        textRenderer.setImage(this.help3Image, 2);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][0], 99 + BitmapFont.measureWidth(this.fighterStats[selectedFighter][0]) / 2, 48);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][1], 99 + BitmapFont.measureWidth(this.fighterStats[selectedFighter][1]) / 2, 58);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][2], 99 + BitmapFont.measureWidth(this.fighterStats[selectedFighter][2]) / 2, 68);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][3], 99 + BitmapFont.measureWidth(this.fighterStats[selectedFighter][3]) / 2 - 3, 78);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][4], 99 + BitmapFont.measureWidth(this.fighterStats[selectedFighter][4]) / 2, 88);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][5], 99 + BitmapFont.measureWidth(this.fighterStats[selectedFighter][5]) / 2 + 3, 98);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][6], 150, 48);
                        textRenderer.drawLabel(graphics, this.fighterStats[selectedFighter][7], 167, 58);
                        return;
                    }
                    case 3: {
                        // Phase 3 shows the two chosen fighters facing each other.
                        this.drawVersus(graphics);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            // Screen 7 shows the instruction image on black; without the image it is only black.
            case 7: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 178, 208);
                if(this.instructionImage != null) {
                    graphics.drawImage(this.instructionImage, 89, 0, 17);
                    return;
                }
                break;
            }
            case 8: {
            	this.drawHud(graphics);
                drawGirl(graphics);
                return;
            }
            // A black band grows in from the right edge: progress 0 shows the fight in full, and
            // 178 covers the whole width.
            case 9: {
                this.playerScroll = 0;
                this.opponentScroll = 0;
            	this.drawHud(graphics);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(178 - this.progress, 0, this.progress, 208);
                return;
            }
            // Negative progress covers the left side with a black band twice its size, so -30
            // gives 60 px. From 0 on, the round girl is drawn over the fight.
            case 10: {
                scrollOffset = 89;
                opponentScroll = 2;
                playerScroll = 2;
            	this.drawHud(graphics);
                if(this.progress >= 0) {
                    drawGirl(graphics);
                } else {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, -this.progress << 1, 208);
                }
                return;
            }
            case 11: {
                // When playerFighter has more energy, the picture is named from frameIndexP2,
                // otherwise from frameIndexP1, each reduced by one, so sprite folder pN pairs with
                // gameover(N-1). The first paint only loads the picture, and it shows from the
                // next repaint on.
                if(playerFighter.energy > this.opponentFighter.energy) {
                    if(this.gameOverImage != null) {
                        graphics.drawImage(this.gameOverImage, 0, 0, 20);
                    } else {
                        this.gameOverImage = loadImage(new StringBuffer().append("/gameover").append(Fighter.frameIndexP2 - 1).append(".png").toString());
                    }
                } else if(this.gameOverImage != null) {
                    graphics.drawImage(this.gameOverImage, 0, 0, 20);
                } else {
                    this.gameOverImage = loadImage(new StringBuffer().append("/gameover").append(Fighter.frameIndexP1 - 1).append(".png").toString());
                }
                // After progress passes 178, the title slides down with its bottom edge at
                // progress - 178, so 230 puts it at y 52. From 282 on it rests centred at y 104.
                if(this.progress > 178) {
                    if(this.gameOverTitle != null) {
                        if(this.progress - 178 < 104) {
                            graphics.drawImage(this.gameOverTitle, 89, this.progress - 178, 33);
                        } else {
                            graphics.drawImage(this.gameOverTitle, 89, 104, 3);
                        }
                    } else {
                        this.gameOverTitle = loadImage("/game_over.png");
                    }
                }
                graphics.setColor(0, 0, 0);
                // The black curtain is 178 - progress wide; it is gone at 178, and larger values
                // leave a negative width that fills nothing.
                graphics.fillRect(0, 0, 178 - this.progress, 208);
                return;
            }
            case 12: {
            	this.drawPanelOverlay(graphics);
                this.dialog.drawLines(graphics, 75, 10);
                return;
            }
            case 13: {
                if(this.instructionImage != null) {
                    graphics.drawImage(this.instructionImage, 89, 0, 17);
                    return;
                }
                break;
            }
            case 14: {
            	// Screen 14 plays the player's knockdown. progress / 2 picks a stage: 0 and 1 draw
            	// the feet near playerX, 2 to 5 (progress 4 to 11) draw the fall, and from 12 on
            	// no player sprite is drawn.
            	this.drawBackground(graphics);
                drawLamps(graphics, true);
            	this.opponentSprite.drawByState(graphics);
                this.drawLeftHitMarks(graphics);
                this.drawRightHitMarks(graphics);
                this.drawScorePanel(graphics);
                switch(this.progress / 2) {
                    case 0: {
                    	this.playerSprite.drawFeet(graphics, this.playerX + 25, 200);
                    }
                    case 1: {
                        // Each stage-1 repaint adds a third of the distance from playerX to 156:
                        // playerX 60 adds 32. The check below then clears any positive total.
                        this.shakeOffset += (156 - this.playerX) / 3;
                    	this.playerSprite.drawFeet(graphics, this.playerX + 15, 200);
                        break;
                    }
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: {
                    	this.playerSprite.drawFall(graphics);
                    }
                }
                if(this.shakeOffset > 0) {
                    this.shakeOffset = 0;
                    return;
                }
                break;
            }
            case 15: {
            	this.drawBackground(graphics);
                drawLamps(graphics, true);
            	this.playerSprite.render(graphics);
                this.drawLeftHitMarks(graphics);
                this.drawRightHitMarks(graphics);
                this.drawScorePanel(graphics);
                switch(this.progress / 2) {
	                case 0: {
	                	this.opponentSprite.drawAt(graphics, this.opponentX - 28, 198);
	                }
	                case 1: {
	                    this.shakeOffset -= (156 - this.opponentX) / 3;
	                	this.opponentSprite.drawAt(graphics, this.opponentX - 18, 208);
	                    break;
	                }
	                case 2: 
	                case 3: 
	                case 4: 
	                case 5: {
	                	this.opponentSprite.drawPose14(graphics);
	                } break;
                }
                // The opponent version moves shakeOffset the other way and holds it at -144 or
                // above.
                if(this.shakeOffset < -144) {
                    this.shakeOffset = -144;
                    return;
                }
                break;
            }
            case 16: {
            	// Three discs centred on (89, 104): a 90 px white ring, an 86 px red ring and a 78
            	// px black face, with the countdown digit on top.
            	graphics.setColor(16777215);
                graphics.fillArc(44, 59, 90, 90, 0, 360);
                graphics.setColor(16711680);
                graphics.fillArc(46, 61, 86, 86, 0, 360);
                graphics.setColor(0);
                graphics.fillArc(50, 65, 78, 78, 0, 360);
                // Each thousand of progress moves to the next image, offset by one: progress 3500
                // selects countdownImages[4].
                graphics.drawImage(this.countdownImages[this.progress / 1000 % 10 + 1], 89, 104, 3);
                return;
            }
            case 17: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(178 - this.progress, 0, this.progress, 208);
                return;
            }
            case 19: {
            	this.drawPanelOverlay(graphics);
                textRenderer.setImage(this.fontImage, 1);
                textRenderer.drawLabel(graphics, this.dialog.title, 89, 75);
                this.dialog.drawLines(graphics, 90, 10);
                textRenderer.setImage(this.fontSmall, 2);
                textRenderer.drawLabel(graphics, "yes(*)", 25, 188);
                textRenderer.drawLabel(graphics, "no(#)", 153, 188);
                return;
            }
            case 20: {
            	this.drawPanelOverlay(graphics);
                textRenderer.setImage(this.fontImage, 1);
                textRenderer.drawLabel(graphics, this.dialog.title, 89, 75);
                this.dialog.drawLines(graphics, 90, 10);
                return;
            }
            // Screen 18 shows the fight scene, uncovered from the left as progress grows, since
            // the curtain is 178 - progress wide.
            case 18: {
                this.drawArena(graphics);
                this.playerSprite.render(graphics);
                this.opponentSprite.drawByState(graphics);
                this.playerScroll = 1;
                this.opponentScroll = 1;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 178 - this.progress, 208);
                return;
            }
            case 21: {
            	this.drawPanelOverlay(graphics);
                textRenderer.setImage(this.fontImage, 1);
                textRenderer.drawLabel(graphics, this.dialog.title, 89, 75);
                this.dialog.drawLines(graphics, 90, 10);
                graphics.setColor(16777215);
                // The soft-key hints use the device's small system font, anchored to the
                // bottom-left and bottom-right corners.
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                graphics.drawString("continue(*)", 0, 208, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("back(#)", 178, 208, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            }
            case 22: {
                return;
            }
            case 23: {
            	this.drawBackground(graphics);
                graphics.setColor(16777215);
                // The camera shifts so the fighters' midpoint lands on x 89: positions 60 and 140
                // have midpoint 100, giving a shift of -11. The translation is undone before the
                // button and border are drawn, so those stay fixed.
                int offsetX = 89 - (this.playerX + this.opponentX) / 2;
                graphics.translate(offsetX, 0);
                // Each replay stage lasts 4 repaints (progress >> 2). Stage 1 picks its poses from
                // knockdownPose, and a pose other than 3, 4, 6 or 8 draws no fighters in that stage.
                switch(this.progress >> 2) {
                    case 0: {
                    	this.opponentSprite.drawPose5(graphics);
                        this.playerScroll = 0;
                    	this.playerSprite.drawIdle(graphics);
                        break;
                    }
                    case 1: {
                        switch(this.knockdownPose) {
	                        case 3: {
	                        	this.opponentSprite.drawPose3(graphics);
	                            this.playerSprite.drawPose10(graphics);
	                            break;
	                        }
	                        case 4: {
	                        	this.opponentSprite.drawPose4(graphics);
	                            this.playerScroll = 0;
	                            this.playerSprite.drawPose10(graphics);
	                            break;
	                        }
	                        case 6: {
	                        	this.opponentSprite.drawPose6(graphics);
	                            this.playerScroll = 0;
	                            this.playerSprite.drawPose12(graphics);
	                            break;
	                        }
	                        case 8: {
	                        	this.opponentSprite.drawPose7(graphics);
	                        	this.playerSprite.drawPose12(graphics);
	                            break;
                        }
                        }
                        // progress 4 is the first repaint of stage 1, so the fill flashes the
                        // whole screen white, the colour set above, over the fighters for one
                        // frame.
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                    case 2: {
                    	this.opponentSprite.drawPose5(graphics);
                        this.playerSprite.drawFeet(graphics, this.playerX + 25, 200);
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                    case 3: {
                    	this.opponentSprite.drawPose5(graphics);
                        this.playerSprite.drawFall(graphics);
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                    case 4: {
                    	this.opponentSprite.drawPose5(graphics);
                        this.playerSprite.drawFall(graphics);
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                }
                graphics.translate(-offsetX, 0);
                this.drawReplayButton(graphics);
                drawBorder(graphics);
                // Each repaint advances one step: progress 0 to 15 covers stages 0 to 3, and stage
                // 4 at progress 16 is drawn once. Then the counter is reset and setScreen runs
                // from inside paint, so a replay takes 17 repaints.
                if(this.progress >> 2 < 4) {
                    ++this.progress;
                    return;
                }
                this.progress = 0;
                this.setScreen(23, 25);
                return;
            }
            // Screen 24 is the same replay with the roles swapped: the player sprite strikes and
            // the opponent falls.
            case 24: {
            	this.drawBackground(graphics);
                graphics.setColor(16777215);
                int offsetX = 89 - (this.playerX + this.opponentX) / 2;
                graphics.translate(offsetX, 0);
                switch(this.progress >> 2) {
                    case 0: {
                    	this.playerSprite.drawPose5(graphics);
                        this.opponentScroll = 0;
                    	this.opponentSprite.drawIdle(graphics);
                        break;
                    }
                    case 1: {
                        switch(this.knockdownPose) {
                            case 3: {
                            	this.playerSprite.drawPose3(graphics);
                            	this.opponentSprite.drawPose10(graphics);
                                break;
                            }
                            case 4: {
                            	this.playerSprite.drawPose4(graphics);
                                this.opponentScroll = 0;
                            	this.opponentSprite.drawPose10(graphics);
                                break;
                            }
                            case 6: {
                            	this.playerSprite.drawPose6(graphics);
                                this.opponentScroll = 0;
                            	this.opponentSprite.drawPose12(graphics);
                                break;
                            }
                            case 8: {
                            	this.playerSprite.drawPose7(graphics);
                            	this.opponentSprite.drawPose12(graphics);
                                break;
                            }
                        }
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                    case 2: {
                    	this.playerSprite.drawPose5(graphics);
                    	this.opponentSprite.drawAt(graphics, this.playerX + 25, 200);
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                    case 3: 
                    case 4: {
                    	this.playerSprite.drawPose5(graphics);
                    	this.opponentSprite.drawPose14(graphics);
                        if(this.progress == 4) {
                            graphics.fillRect(0, 0, 178, 208);
                        }
                        break;
                    }
                }
                graphics.translate(-offsetX, 0);
                this.drawReplayButton(graphics);
                drawBorder(graphics);
                if(this.progress >> 2 < 4) {
                    ++this.progress;
                    return;
                }
                this.progress = 0;
                this.setScreen(24, 25);
                return;
            }
            // The same right-edge black wipe as screens 9 and 17.
            case 25: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(178 - this.progress, 0, this.progress, 208);
                return;
            }
            case 26: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 178, 208);
                // wonImage and lostImage are loaded by setScreen when screen 26 is entered.
                if(this.resultWon) {
                    graphics.drawImage(this.wonImage, 89, 43, 17);
                } else {
                    graphics.drawImage(this.lostImage, 89, 43, 17);
                }
                this.drawStats(graphics);
                return;
            }
            case 27: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 178, 208);
            	this.drawStats(graphics);
                break;
            }
        }
    }

    /**
     * Only requests repaints; paint runs later on the display side, so 80 ms between requests caps
     * the rate at about 12 repaints a second. An interrupt is printed and the loop goes on.
     */
    public final void run() {
        while(this.running) {
            this.repaint();
            try {
                Thread.sleep(80);
            }
            catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Presses matter only during the fight; every other screen reacts to releases in
        // keyReleased.
        final int action = keyToAction(keyCode);
        switch(controller.game.screen) {
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            case 4: {
            	// With playerOnRight set, the human drives opponentFighter, so input always goes
            	// to the fighter the player picked.
            	if(GameThread.playerOnRight) {
            		controller.game.opponentFighter.command(action);
            	} else {
            		controller.game.playerFighter.command(action);
            	}
                return;
            }
            default: {}
        }
    }

    /**
     * Releases drive every screen except the fight, where they are forwarded as onAnimationEnd to
     * the human's fighter. The action codes come from keyToAction: the digits stand for
     * themselves, 10 is the fire key, 11 to 14 are direction codes, 15 and 16 the keys coded -6
     * and -7, and 17 and 18 star and pound.
     */
    public final void keyReleased(int keyCode) {
        final int action = keyToAction(keyCode);
        switch(controller.game.screen) {
            case 2: {
                switch(action) {
                    // On the intro, digit 5 or fire opens the menu in mode 0; the intro music is
                    // stopped after the screen has changed.
                    case 5:
                    case 10: {
                        break;
                    }
                    default: {
                        return;
                    }
                }
                controller.game.menu.setMode((byte)0);
                controller.game.setScreen(2, 3);
                controller.game.stopMusic();
                return;
            }
            case 3: {
                controller.game.menu.handleKey(action);
                return;
            }
            case 4: {
            	if(GameThread.playerOnRight) {
            		controller.game.opponentFighter.onAnimationEnd(action);
            	}else {
            		controller.game.playerFighter.onAnimationEnd(action);
            	}
                return;
            }
            case 5: {
                // In the country picker, 2/11 and 8/12 step through the countries and wrap at both
                // ends, and 4/13 and 6/14 step through the letters and wrap between a and z.
                final CountrySelect select = controller.game.countrySelect;
                switch(action) {
                    case 2:
                    case 11: {
                    	// Stepping back from the first country wraps to the last: on a 7-entry
                    	// list, index 0 becomes 6.
                    	select.countryIndex = select.countryIndex <= 0 ? select.countryIndex + (select.countries[select.letterIndex].length - 1) : select.countryIndex - 1;
                        return;
                    }
                    case 4:
                    case 13: {
                    	// Changing the letter also resets the country to index 0, because lists
                    	// differ in length.
                    	select.letterIndex = select.letterIndex <= 0 ? select.letterIndex + 25 : select.letterIndex - 1;
                    	select.countryIndex = 0;
                        return;
                    }
                    case 5:
                    case 10: {
                        // Confirming stores the country in the record book and submits it, then
                        // drops the picker's arrays; initCountrySelect has to rebuild them before
                        // screen 5 is shown again.
                        select.controller.game.recordBook.country = select.countries[select.letterIndex][select.countryIndex];
                        select.controller.game.recordBook.submit();
                        select.letters = null;
                        select.countries = null;
                        select.arrowImages = null;
                        System.gc();
                        return;
                    }
                    case 6:
                    case 14: {
                    	select.letterIndex = select.letterIndex >= 25 ? 0 : select.letterIndex + 1;
                    	select.countryIndex = 0;
                        return;
                    }
                    case 8:
                    case 12: {
                    	select.countryIndex = select.countryIndex >= select.countries[select.letterIndex].length - 1 ? 0 : select.countryIndex + 1;
                        return;
                    }
                    default: {
                        return;
                    }
                }
             }
             case 6: {
				switch(gameState) {
					case 0: {
	                     switch(action) {
	                         case 2:
	                         case 11: {
	                             // Grid moves keep the cursor inside the 4 by 2 grid. Up moves
	                             // slots 4 to 7 to the slot above and leaves the top row
	                             // unchanged, so slot 6 goes to 2. Every move then recomputes
	                             // playerId from the new slot.
	                             final byte current = selectedFighter;
	                             byte next;
	                             switch(current) {
	                                 case 0: {
	                                     next = 0;
	                                     break;
	                                 }
	                                 case 1: {
	                                     next = 1;
	                                     break;
	                                 }
	                                 case 2: {
	                                     next = 2;
	                                     break;
	                                 }
	                                 case 3: {
	                                     next = 3;
	                                     break;
	                                 }
	                                 case 4: {
	                                     next = 0;
	                                     break;
	                                 }
	                                 case 5: {
	                                     next = 1;
	                                     break;
	                                 }
	                                 case 6: {
	                                     next = 2;
	                                     break;
	                                 }
	                                 case 7: {
	                                     next = 3;
	                                     break;
	                                 }
	                                 default: {
	                                     next = 0;
	                                     break;
	                                 }
	                             }
	                             selectedFighter = next;
	                             // The grid slot and the fighter id differ. The id is
	                             // Fighter.fighterBySlot[slot], the same mapping that selects the
	                             // portrait folders. fighterNames and fighterStats are read by
	                             // slot, and fighterShortNames by id.
	                             playerId = Fighter.fighterBySlot[selectedFighter];
	                             return;
	                         }
	                         case 4:
	                         case 13: {
	                             // Left steps back within the row and stops at its first slot, 0
	                             // or 4.
	                             final byte current = selectedFighter;
	                             byte next;
	                             switch(current) {
	                                 case 0: {
	                                     next = 0;
	                                     break;
	                                 }
	                                 case 1: {
	                                     next = 0;
	                                     break;
	                                 }
	                                 case 2: {
	                                     next = 1;
	                                     break;
	                                 }
	                                 case 3: {
	                                     next = 2;
	                                     break;
	                                 }
	                                 case 4: {
	                                     next = 4;
	                                     break;
	                                 }
	                                 case 5: {
	                                     next = 4;
	                                     break;
	                                 }
	                                 case 6: {
	                                     next = 5;
	                                     break;
	                                 }
	                                 case 7: {
	                                     next = 6;
	                                     break;
	                                 }
	                                 default: {
	                                     next = 0;
	                                     break;
	                                 }
	                             }
	                             selectedFighter = next;
	                             playerId = Fighter.fighterBySlot[selectedFighter];
	                             return;
	                         }
	                         case 5:
	                         case 10: {
	                             // Confirming resets the animation counters, picks an opponent
	                             // from the other group of ids, and switches to the versus phase.
	                             controller.game.progress = 0;
	                             frameCounter = 0;
	                             final Random random = new Random();
	                             if(playerId < 4) {
	                                 final int[] options = new int[] {4, 5, 6, 7};
	                                 // Math.abs leaves Integer.MIN_VALUE negative, but that value
	                                 // is divisible by 4, so the index still falls in 0 to 3 (it
	                                 // is 0).
	                                 final int index = Math.abs(random.nextInt()) % 4;
	                                 opponentId = (byte)options[index];
	                             }
	                             else {
	                                 final int[] options = new int[] {0, 1, 2, 3};
	                                 final int index = Math.abs(random.nextInt()) % 4;
	                                 opponentId = (byte)options[index];
	                             }
	                             gameState = 3;
	                             System.out.println(new StringBuffer().append("you id=").append(playerId).toString());
	                             System.out.println(new StringBuffer().append("opp id=").append(opponentId).toString());
	                             return;
	                         }
	                         case 6:
	                         case 14: {
	                             // Right steps forward within the row and stops at its last slot,
	                             // 3 or 7.
	                             final byte current = selectedFighter;
	                             byte next;
	                             switch(current) {
	                                 case 0: {
	                                     next = 1;
	                                     break;
	                                 }
	                                 case 1: {
	                                     next = 2;
	                                     break;
	                                 }
	                                 case 2: {
	                                     next = 3;
	                                     break;
	                                 }
	                                 case 3: {
	                                     next = 3;
	                                     break;
	                                 }
	                                 case 4: {
	                                     next = 5;
	                                     break;
	                                 }
	                                 case 5: {
	                                     next = 6;
	                                     break;
	                                 }
	                                 case 6: {
	                                     next = 7;
	                                     break;
	                                 }
	                                 case 7: {
	                                     next = 7;
	                                     break;
	                                 }
	                                 default: {
	                                     next = 0;
	                                     break;
	                                 }
	                             }
	                             selectedFighter = next;
	                             playerId = Fighter.fighterBySlot[selectedFighter];
	                             return;
	                         }
	                         case 8:
	                         case 12: {
	                             // Down moves slots 0 to 3 to the slot below and leaves the bottom
	                             // row unchanged.
	                             final byte current = selectedFighter;
	                             byte next;
	                             switch(current) {
	                                 case 0: {
	                                     next = 4;
	                                     break;
	                                 }
	                                 case 1: {
	                                     next = 5;
	                                     break;
	                                 }
	                                 case 2: {
	                                     next = 6;
	                                     break;
	                                 }
	                                 case 3: {
	                                     next = 7;
	                                     break;
	                                 }
	                                 case 4: {
	                                     next = 4;
	                                     break;
	                                 }
	                                 case 5: {
	                                     next = 5;
	                                     break;
	                                 }
	                                 case 6: {
	                                     next = 6;
	                                     break;
	                                 }
	                                 case 7: {
	                                     next = 7;
	                                     break;
	                                 }
	                                 default: {
	                                     next = 0;
	                                     break;
	                                 }
	                             }
	                             selectedFighter = next;
	                             playerId = Fighter.fighterBySlot[selectedFighter];
	                             return;
	                         }
	                         default: {
	                             return;
	                         }
	                     }
	                 }
	                 case 3: {
	                     switch(action) {
	                         case 5:
	                         case 10: {
	                             // The player's sprite folder goes to frameIndexP1 when playerId <
	                             // 4 and to frameIndexP2 otherwise. legImages/bodyImages are
	                             // always built from frameIndexP1, and with GameThread.playerOnRight
	                             // set, keyPressed and keyReleased on screen 4 drive
	                             // opponentFighter instead of playerFighter.
	                             if(playerId < 4) {
	                                 GameThread.playerOnRight = false;
	                                 Fighter.frameIndexP1 = playerId + 1;
	                                 Fighter.frameIndexP2 = opponentId + 1;
	                             }
	                             else {
	                                 GameThread.playerOnRight = true;
	                                 Fighter.frameIndexP2 = playerId + 1;
	                                 Fighter.frameIndexP1 = opponentId + 1;
	                             }
	                             // Leaving the versus screen returns to phase 0 and drops every
	                             // selection and versus image, including the static portraits, so
	                             // the next visit reloads them.
	                             gameState = 0;
	                             frameCounter = 0;
	                             final BoxingCanvas game = controller.game;
	                             game.chooseTitleImage = null;
	                             game.chooseBackground = null;
	                             game.chooseMask = null;
	                             game.chooseInfoBox = null;
	                             game.selectBodyImages = null;
	                             game.selectLegImages = null;
	                             selectPortraits = null;
	                             game.chooseBox = null;
	                             game.selectButtonImage = null;
	                             game.versusText = null;
	                             game.effectImages = null;
	                             game.versusBodyImages = null;
	                             game.versusLegImages = null;
	                             game.panelBackground = null;
	                             game.opponentBodyImage = null;
	                             game.playerBodyImage = null;
	                             // resetSelection clears playerId and opponentId, so the side
	                             // assignment above must come first; the fight then knows the
	                             // fighters only through frameIndexP1, frameIndexP2 and
	                             // playerOnRight.
	                             resetSelection();
	                             // Screen 7 shows the instructions before the round starts.
	                             controller.game.setScreen(6, 7);
	                             return;
	                         }
	                         default: {
	                             return;
	                         }
	                     }
	                 }
	                 default: {
	                     return;
	                 }
				}
             }
             case 7: {
                 switch(action) {
                     case 5:
                     case 10: {
                         controller.game.progress = 0;
                         controller.game.setScreen(7, 8);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 11: {
                 // Keys are ignored until progress reaches 334, so the game over slide cannot be
                 // skipped early.
                 if(controller.game.progress < 334) {
                     return;
                 }
                 switch(action) {
                     case 5:
                     case 10: {
                         controller.game.progress = 0;
                         controller.game.setScreen(11, 22);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 12: {
                 switch(action) {
                     case 5:
                     case 10: {
                         controller.game.setScreen(12, 6);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 13: {
                 switch(action) {
                     case 5:
                     case 10: {
                         controller.game.setScreen(13, 3);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 19: {
                 switch(action) {
                     // On the yes/no dialog, star or the key coded -6 answers yes through
                     // selectItem(2), and pound or -7 answers no through selectItem(3).
                     case 15:
                     case 17: {
                         controller.selectItem(2);
                         return;
                     }
                     case 16:
                     case 18: {
                         controller.selectItem(3);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 20: {
                 switch(action) {
                     case 5:
                     case 10: {
                         controller.game.setScreen(20, 3);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 21: {
                 switch(action) {
                     case 15:
                     case 17: {
                         controller.selectItem(0);
                         return;
                     }
                     case 16:
                     case 18: {
                         controller.game.setScreen(21, 3);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 26: {
                 switch(action) {
                     case 5:
                     case 10: {
                         // Confirming the result screen loads dialog content 3 and opens the
                         // yes/no dialog, screen 19.
                         controller.game.dialog.setContent(3);
                         controller.game.setScreen(26, 19);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             case 27: {
                 switch(action) {
                     case 5:
                     case 10: {
                         controller.game.setScreen(27, 3);
                         return;
                     }
                     default: {
                         return;
                     }
                 }
             }
             default: {
             }
        }
    }

    /**
     * While paused, only a banner is drawn over whatever the screen already shows. Otherwise the
     * arena is cleared and redrawn with both fighters, the hit marks and the score panel.
     */
    private void drawHud(Graphics graphics)
    {
        if (paused) {
            // Nine horizontal bands from y 104 to 122, mirrored around the middle band, form the
            // banner behind the PAUSE label.
            graphics.setColor(10360603);
            graphics.fillRect(19, 104, 140, 2);
            graphics.setColor(13900064);
            graphics.fillRect(19, 106, 140, 3);
            graphics.setColor(12720158);
            graphics.fillRect(19, 109, 140, 1);
            graphics.setColor(11605788);
            graphics.fillRect(19, 110, 140, 1);
            graphics.setColor(10556955);
            graphics.fillRect(19, 111, 140, 5);
            graphics.setColor(11605788);
            graphics.fillRect(19, 116, 140, 1);
            graphics.setColor(12720158);
            graphics.fillRect(19, 117, 140, 1);
            graphics.setColor(13900064);
            graphics.fillRect(19, 118, 140, 3);
            graphics.setColor(10360603);
            graphics.fillRect(19, 121, 140, 2);
            graphics.setColor(5835791);
            graphics.drawRect(21, 106, 136, 13);
            textRenderer.setImage(fontImage, 1);
            textRenderer.drawLabel(graphics, "PAUSE", 89, 109);
        } else {
	        drawArena(graphics);
	        ++this.animFrame;
	        // On these repaints a random 0 to 2 of the first effect lamps flash over the
	        // background.
	        if (this.animFrame % 150 == 0) {
	            drawLamps(graphics, false);
	        }
            // in these states the opponent is drawn behind the player
            if (this.playerFighter.subState == 7 || this.playerFighter.subState == 8 || this.playerFighter.subState == 2 || this.playerFighter.subState == 3) {
            	this.opponentSprite.drawByState(graphics);
            	this.playerSprite.render(graphics);
            } else {
            	this.playerSprite.render(graphics);
            	this.opponentSprite.drawByState(graphics);
            }
	        this.drawLeftHitMarks(graphics);
	        this.drawRightHitMarks(graphics);
	        this.drawScorePanel(graphics);
        }
    }

    private static void clearWhite(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 178, 208);
    }

    private void drawPanelOverlay(Graphics graphics) {
        if (this.menuBackground != null) {
            graphics.drawImage(this.menuBackground, 89, 0, 17);
        }
    }

    /**
     * Returns the grid cursor and both fighter ids to 0. The menu calls it on every repaint, and
     * confirming a fight calls it after the ids have been copied into Fighter.
     */
    public static void resetSelection() {
        selectedFighter = 0;
        prevSelection = 0;
        BoxingCanvas.playerId = 0;
        BoxingCanvas.opponentId = 0;
    }

    /**
     * Draws the versus screen: the player on the left when playerId is below 4 and on the right
     * otherwise, the opponent opposite, short names under both and a flashing VS in the middle. It
     * reuses selectBodyImages, selectLegImages and selectButtonImage loaded by the grid phase, so
     * it depends on that phase having been painted first.
     */
    private void drawVersus(Graphics graphics) {
        ++frameCounter;
        if (this.chooseBackground == null) {
            this.chooseBackground = loadImage("/bg0.png");
        }
        if (this.panelBackground == null) {
            this.panelBackground = loadImage("/panel/bg.png");
        }
        if (this.chooseMask == null) {
            this.chooseMask = loadImage("/choose/mask.png");
        }
        graphics.drawImage(this.chooseBackground, 89, 0, 17);
        graphics.setColor(16711680);
        graphics.fillRect(0, 0, 178, 30);
        graphics.drawImage(this.panelBackground, 0, 0, 20);
        graphics.drawImage(this.chooseMask, 0, 0, 20);
        if (this.opponentBodyImage == null) {
            this.opponentBodyImage = loadImage(new StringBuffer().append("/p").append(BoxingCanvas.opponentId + 1).append("/body0.png").toString());
        }
        if (this.playerBodyImage == null) {
            this.playerBodyImage = loadImage(new StringBuffer().append("/p").append(BoxingCanvas.playerId + 1).append("/body0.png").toString());
        }
        // Each side gets a select frame 4 px below its portrait and a short name at x 39 or 137,
        // the name looked up by fighter id.
        if (BoxingCanvas.playerId < 4) {
            graphics.drawImage(this.opponentBodyImage, 132, 178, 33);
            graphics.drawImage(this.playerBodyImage, 44, 178, 33);
            graphics.drawImage(this.selectButtonImage, 44, 182, 33);
            graphics.drawImage(this.selectButtonImage, 132, 182, 33);
            textRenderer.setImage(fontSmall, 2);
            textRenderer.drawLabel(graphics, fighterShortNames[BoxingCanvas.playerId], 39, 193);
            textRenderer.drawLabel(graphics, fighterShortNames[BoxingCanvas.opponentId], 137, 193);
        } else {
            graphics.drawImage(this.opponentBodyImage, 44, 178, 33);
            graphics.drawImage(this.playerBodyImage, 132, 178, 33);
            graphics.drawImage(this.selectButtonImage, 132, 182, 33);
            graphics.drawImage(this.selectButtonImage, 44, 182, 33);
            textRenderer.setImage(fontSmall, 2);
            textRenderer.drawLabel(graphics, fighterShortNames[BoxingCanvas.playerId], 137, 193);
            textRenderer.drawLabel(graphics, fighterShortNames[BoxingCanvas.opponentId], 39, 193);
        }
        if (this.effectImages == null) {
            this.effectImages = new Image[2];
            this.effectImages[0] = loadImage("/choose/effect_0.png");
            this.effectImages[1] = loadImage("/choose/effect_1.png");
        }
        if (this.versusText == null) {
            this.versusText = loadImage("/choose/txt_vs.png");
        }
        // The effect behind VS swaps images every 4 repaints.
        graphics.drawImage(this.effectImages[(int)BoxingCanvas.frameCounter / 4 % 2], 89, 104, 3);
        graphics.drawImage(this.versusText, 89, 104, 3);
        // The opponent's animated frames come from folder p(opponentId + 1). The leg loop runs to
        // selectLegImages.length, which is 4 once the grid has loaded its previews.
        if (this.versusBodyImages == null || this.versusLegImages == null) {
            this.versusBodyImages = new Image[2];
            this.versusLegImages = new Image[4];
            this.versusBodyImages[0] = loadImage(new StringBuffer().append("/p").append(BoxingCanvas.opponentId + 1).append("/body0.png").toString());
            this.versusBodyImages[1] = loadImage(new StringBuffer().append("/p").append(BoxingCanvas.opponentId + 1).append("/body1.png").toString());
            for (int i = 0; i < this.selectLegImages.length; ++i) {
                this.versusLegImages[i] = loadImage(new StringBuffer().append("/p").append(BoxingCanvas.opponentId + 1).append("/leg").append(i).append(".png").toString());
            }
        }
        // Everything drawn after this point sits 15 px higher; the translation is not undone in
        // this method.
        graphics.translate(0, -15);
        if (BoxingCanvas.playerId < 4) {
            // Ids below 4 animate with the four-frame leg cycle and y 64/63, ids 4 and above with
            // the two-frame style and y 62/61. The right-hand fighter is drawn about 88 px further
            // right than the left-hand one.
            if (BoxingCanvas.opponentId < 4) {
                graphics.drawImage(this.versusBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 118, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 64 : 63, 20);
                graphics.drawImage(this.versusLegImages[(int)BoxingCanvas.frameCounter / 12 % 4], 14 + this.legOffsetsA[(int)BoxingCanvas.frameCounter / 12 % 4] + 178 - 90, ((BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 89 : 88) + 10, 20);
            }
            else {
                graphics.drawImage(this.versusBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 111, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 62 : 61, 20);
                graphics.drawImage(this.versusLegImages[(int)BoxingCanvas.frameCounter / 4 % 2], 16 + this.legOffsetsB[(int)BoxingCanvas.frameCounter / 4 % 2] + 178 - 90, 98, 20);
            }
            if (BoxingCanvas.playerId < 4) {
                graphics.drawImage(this.selectBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 30, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 64 : 63, 20);
                graphics.drawImage(this.selectLegImages[(int)BoxingCanvas.frameCounter / 12 % 4], 4 + this.legOffsetsA[(int)BoxingCanvas.frameCounter / 12 % 4] + 10, ((BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 89 : 88) + 10, 20);
            }
            else {
                graphics.drawImage(this.selectBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 23, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 62 : 61, 20);
                graphics.drawImage(this.selectLegImages[(int)BoxingCanvas.frameCounter / 4 % 2], 6 + this.legOffsetsB[(int)BoxingCanvas.frameCounter / 4 % 2] + 10, 98, 20);
            }
        }
        else {
            if (BoxingCanvas.opponentId < 4) {
                graphics.drawImage(this.versusBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 30, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 64 : 63, 20);
                graphics.drawImage(this.versusLegImages[(int)BoxingCanvas.frameCounter / 12 % 4], 4 + this.legOffsetsA[(int)BoxingCanvas.frameCounter / 12 % 4] + 10, ((BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 89 : 88) + 10, 20);
            }
            else {
                graphics.drawImage(this.versusBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 23, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 62 : 61, 20);
                graphics.drawImage(this.versusLegImages[(int)BoxingCanvas.frameCounter / 4 % 2], 6 + this.legOffsetsB[(int)BoxingCanvas.frameCounter / 4 % 2] + 10, 98, 20);
            }
            if (BoxingCanvas.playerId < 4) {
                graphics.drawImage(this.selectBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 118, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 64 : 63, 20);
                graphics.drawImage(this.selectLegImages[(int)BoxingCanvas.frameCounter / 12 % 4], 14 + this.legOffsetsA[(int)BoxingCanvas.frameCounter / 12 % 4] + 178 - 90, ((BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 89 : 88) + 10, 20);
            }
            else {
                graphics.drawImage(this.selectBodyImages[(int)BoxingCanvas.frameCounter / 4 % 2], 111, (BoxingCanvas.frameCounter / 4 % 2 == 0L) ? 62 : 61, 20);
                graphics.drawImage(this.selectLegImages[(int)BoxingCanvas.frameCounter / 4 % 2], 16 + this.legOffsetsB[(int)BoxingCanvas.frameCounter / 4 % 2] + 178 - 90, 98, 20);
            }
        }
    }

    /**
     * Draws the two energy bars and the timer. The panel image is drawn over the red bars, so its
     * frame overlays them.
     */
    private void drawScorePanel(Graphics graphics) {
        if (this.panelImage == null) {
            this.panelImage = loadImage("/panel/bg.png");
        }
        graphics.setColor(16711680);
        // Bars are energy / 5 px wide, the left one growing rightward from x 30 and the right one
        // ending at x 148. Energy 450 gives 90 px: x 30 to 120 on the left, x 58 to 148 on the
        // right.
        graphics.fillRect(30, 8, this.playerFighter.energy / 5, 17);
        graphics.fillRect(178 - this.opponentFighter.energy / 5 - 30, 8, this.opponentFighter.energy / 5, 17);
        graphics.drawImage(this.panelImage, 0, 0, 20);
        // The two timer digits come from roundTimer: 37 500 shows "3" left of centre and "7" right
        // of it. panelImages has 10 entries, so roundTimer must stay below 100 000. The tens digit
        // is offset by the width of digit 0, which assumes all digit images are equally wide.
        graphics.drawImage(this.panelImages[this.controller.gameThread.roundTimer / 10000], 89 - this.panelImages[0].getWidth(), 10, 20);
        graphics.drawImage(this.panelImages[this.controller.gameThread.roundTimer / 1000 % 10], 89, 10, 20);
    }

    /**
     * Clears the arena, draws the background once it is loaded, and takes the fighters' posX
     * values for this frame before any sprite is drawn.
     */
    private void drawArena(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 178, 208);
        if (this.backgroundImages != null) {
            drawBackground(graphics);
        }
        this.playerX = this.playerFighter.posX;
        this.opponentX = this.opponentFighter.posX;
        this.playerFighter.posY = this.playerFighter.posX;
        this.opponentFighter.posY = this.opponentFighter.posX;
    }

    /**
     * While bloodSide is 0 to 3, each call advances the counter. On counts 5, 12, 19 and so on
     * (count % 7 == 5) a blood0N image is loaded from resources and drawn 8 px left and 14 px up;
     * on other counts the preloaded image is drawn at (bloodX, bloodY).
     */
    private void drawLeftHitMarks(Graphics graphics) {
        switch (this.bloodSide) {
            case 0:
            case 1:
            case 2:
            case 3: {
                ++this.hitCounterLeft;
                if (this.hitCounterLeft % 7 == 5) {
                    graphics.drawImage(loadImage(new StringBuffer().append("/blood0").append(this.bloodSide).append(".png").toString()), this.bloodX - 8, this.bloodY - 14, 3);
                }
                else {
                    graphics.drawImage(this.smallBloodImages[this.bloodSide], this.bloodX, this.bloodY, 3);
                    break;
                }
                break;
            }
        }
    }
    /**
     * Same scheme for the second mark, on counts where count % 7 == 6, so the two marks never swap
     * on the same repaint. Nothing is drawn unless bloodXRight is above 0.
     */
    private void drawRightHitMarks(Graphics graphics) {
        switch (this.bloodSideRight) {
            case 0:
            case 1:
            case 2:
            case 3: {
                ++this.hitCounterRight;
                if (this.hitCounterRight % 7 == 6) {
                    final Image bloodImage = loadImage(new StringBuffer().append("/blood0").append(this.bloodSideRight).append(".png").toString());
                    if (this.bloodXRight > 0) {
                        graphics.drawImage(bloodImage, this.bloodXRight, this.bloodYRight - 4, 3);
                    }
                }
                else {
                    if (this.bloodXRight > 0) {
                        graphics.drawImage(this.bloodImages[this.bloodSideRight], this.bloodXRight, this.bloodYRight, 3);
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * With allLamps, the first four effect items are drawn; a state of 0, 1 or 2 draws a lamp, and
     * any other state skips that item. effects.items must hold at least four entries.
     */
    private void drawLamps(Graphics graphics, boolean allLamps) {
        if (allLamps) {
            for (int i1 = 0; i1 < 4; ++i1) {
                switch (this.effects.items[i1].state) {
                    case 0:
                    case 1:
                    case 2: {
                        // state & 1 picks the lamp image: states 0 and 2 use lamp0, state 1 uses
                        // lamp1. Lamps sit 50 px above the item's y.
                        graphics.drawImage(this.lampImages[this.effects.items[i1].state & 0x1], this.effects.items[i1].x, this.effects.items[i1].y - 50, 3);
                        break;
                    }
                }
            }
        }
        else {
            final Random random = new Random();
        	// Without allLamps the call draws 0, 1 or 2 of the first effect items, chosen at random each
        	// time.
        	final int n = Math.abs(random.nextInt()) % 3;
            for (int j1 = 0; j1 < n; ++j1) {
                switch (this.effects.items[j1].state) {
                    case 0:
                    case 1:
                    case 2: {
                        graphics.drawImage(this.lampImages[this.effects.items[j1].state & 0x1], this.effects.items[j1].x, this.effects.items[j1].y - 50, 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The girl walks in, stays, then walks out: below 44 her x is progress * 2 (progress 20 gives
     * x 40), from 44 to 133 she stays at 89, and above 133 her x is progress * 2 - 178 (progress
     * 150 gives x 122).
     */
    private void drawGirl(Graphics graphics) {
        if (this.progress < 44) {
            drawGirlAt(graphics, this.progress << 1);
        }
        else if (this.progress > 133) {
            drawGirlAt(graphics, (this.progress << 1) - 178);
        }
        else {
            drawGirlAt(graphics, 89);
        }
    }

    private void drawGirlAt(Graphics graphics, int xPos) {
        if (this.girlImage == null) {
            this.girlImage = loadImage("/round/girl.png");
        }
        // Her bottom edge sits on the screen bottom, y 208, centred on xPos.
        graphics.drawImage(this.girlImage, xPos, 208, 33);
        // The round label and star sit relative to the girl's x. roundImages holds 9 frames, so
        // controller.gameThread.roundCount must stay within 0..8. The stars alternate every 3 frames.
        graphics.drawImage(this.roundImages[this.controller.gameThread.roundCount], xPos - 45 + 11, 82, 20);
        graphics.drawImage(this.starImages[this.girlFrame / 3 % 2], xPos - 45 + 16, 73, 20);
        this.girlFrame++;
    }

    /**
     * Draws the career record. Lost bouts are played minus won, and the percentage uses integer
     * division: 7 won of 9 played shows 77. With no bouts played it shows 00 instead of dividing
     * by zero.
     */
    private void drawStats(Graphics graphics) {
        graphics.drawImage(this.titleImage, 89, 18, 17);
        textRenderer.setImage(this.fontSmall, 2);
        textRenderer.drawLabel(graphics, "no of bout played:", 74, 73);
        textRenderer.drawLabel(graphics, "no of bout won:", 74, 95);
        textRenderer.drawLabel(graphics, "no of bout lost:", 74, 120);
        textRenderer.drawLabel(graphics, "winning percentage:", 74, 145);
        graphics.setColor(16777215);
        // White boxes are painted behind each label's value area before the numbers are drawn.
        graphics.fillRect(136, 71, 40, 10);
        graphics.fillRect(136, 93, 40, 10);
        graphics.fillRect(136, 118, 40, 10);
        graphics.fillRect(136, 143, 40, 10);
        textRenderer.setImage(this.help1Image, 2);
        textRenderer.drawLabel(graphics, new StringBuffer().append(this.recordBook.boutsPlayed).toString(), 116, 103);
        textRenderer.drawLabel(graphics, new StringBuffer().append(this.recordBook.boutsWon).toString(), 116, 125);
        textRenderer.drawLabel(graphics, new StringBuffer().append(this.recordBook.boutsPlayed - this.recordBook.boutsWon).toString(), 116, 150);
        if (this.recordBook.boutsPlayed != 0) {
            textRenderer.drawLabel(graphics, new StringBuffer().append(this.recordBook.boutsWon * 100 / this.recordBook.boutsPlayed).toString(), 116, 175);
        }
        else {
            textRenderer.drawLabel(graphics, "00", 116, 175);
        }
    }

    /**
     * The replay caption blinks, drawn on even progress values only, under a button image that
     * stays shown.
     */
    private void drawReplayButton(Graphics graphics) {
        graphics.drawImage(this.buttonImage, 89, 20, 17);
        if ((this.progress & 0x1) == 0x0) {
            graphics.drawImage(this.replayImage, 89, 30, 17);
        }
    }

    /**
     * Frames the replay with a 10 px white border on every side.
     */
    private static void drawBorder(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 178, 10);
        graphics.fillRect(0, 0, 10, 208);
        graphics.fillRect(0, 198, 178, 10);
        graphics.fillRect(168, 0, 10, 208);
    }

    /**
     * Fills the upper half with black and the lower half (from y 104) with a light colour, then
     * hangs bg0 from the top and stands bg1 on y 209, both centred on scrollOffset.
     */
    private void drawBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 178, 208);
        graphics.setColor(16777165);
        graphics.fillRect(0, 104, 178, 104);
        graphics.drawImage(this.backgroundImages[0], BoxingCanvas.scrollOffset, 0, 17);
        graphics.drawImage(this.backgroundImages[1], BoxingCanvas.scrollOffset, 209, 33);
    }

    /**
     * Starts the repaint loop; running has to be true for it to do anything.
     */
    final void startThread() {
        (this.repaintThread = new Thread(this)).start();
    }

    // maps device key codes to the game's action codes
    private static int keyToAction(final int keyCode) {
        // Codes with no mapping return -1, which none of the screen handlers act on.
        int action = -1;
        switch (keyCode) {
            case KEY_STAR: {
                action = 17;
                break;
            }
            case KEY_POUND: {
                action = 18;
                break;
            }
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9: {
                // KEY_NUM0 to KEY_NUM9 are consecutive codes, so subtracting KEY_NUM0 turns each
                // digit key into its digit, 0 to 9.
                action = keyCode - KEY_NUM0;
                break;
            }
            case -6: {
                action = 15;
                break;
            }
            case -7: {
                action = 16;
                break;
            }
            // Both -1 and 1 map to 11, the code that moves the selection grid up a row.
            case -1:
            case 1: {
                action = 11;
                break;
            }
            case -2: {
                action = 12;
                break;
            }
            case -3: {
                action = 13;
                break;
            }
            case -4: {
                action = 14;
                break;
            }
            case -5: {
                action = 10;
                break;
            }
        }
        return action;
    }

    // frees the images of the screen being left, then loads those of the next one
    final void setScreen(final int from, final int to) {
        this.screen = 0;
        this.repaint();
        switch (from) {
            // Leaving the loading screen also starts the looping intro music.
            case 1: {
                this.loadingImage = null;
                this.stopMusic();
                this.playSound(1);
                break;
            }
            case 2: {
                this.introImage = null;
                break;
            }
            case 3: 
            case 12: 
            case 19:
            case 20:
            case 21: 
            case 23:
            case 24: {
                this.menuBackground = null;
                this.buttonImage = null;
                break;
            }
            // Leaving a fight or knockdown screen frees the arena and fighter images, so the next
            // fight reloads them from the current frameIndex folders.
            case 4: 
            case 14:
            case 15: {
                this.backgroundImages = null;
                this.bodyImages = null;
                this.bodyImages2 = null;
                this.legImages = null;
                this.legImages2 = null;
                this.playerBody70Image = null;
                this.playerBody90Image = null;
                this.opponentBody70Image = null;
                this.opponentBody90Image = null;
                break;
            }
            case 6: {
                this.playerSelectImages = null;
                break;
            }
            case 7: {
                this.instructionImage = null;
                break;
            }
            case 8: 
            case 10: {
                this.roundImages = null;
                break;
            }
            case 9: {
                this.bloodImages = null;
                this.smallBloodImages = null;
                break;
            }
            case 11: {
                this.gameOverImage = null;
                this.gameOverTitle = null;
                break;
            }
            case 13: {
                this.instructionImage = null;
                break;
            }
            case 16: {
                this.countdownImages = null;
                break;
            }
            case 26: {
                this.titleImage = null;
                this.lostImage = null;
                this.wonImage = null;
                break;
            }
            case 27: {
            	this.titleImage = null;
                this.lostImage = null;
                this.wonImage = null;
            }
        }
        // The collection runs between freeing and loading, so memory from the old screen can be
        // reclaimed before the new images are decoded.
        System.gc();
        switch (to) {
            case 3: {
                if (this.menuBackground == null) {
                    this.menuBackground = loadImage("/menubg.png");
                }
                this.buttonImage = loadImage("/btn0.png");
                break;
            }
            case 4: 
            case 18: {
                if (this.backgroundImages == null) {
                    this.backgroundImages = new Image[2];
                    this.backgroundImages[0] = loadImage("/bg0.png");
                    this.backgroundImages[1] = loadImage("/bg1.png");
                }
                // Both blood arrays are filled from blood0.png to blood3.png, indexed by bloodSide
                // and bloodSideRight.
                this.bloodImages = new Image[4];
                for (int i1 = 0; i1 < 4; ++i1) {
                    this.bloodImages[i1] = loadImage(new StringBuffer().append("/blood").append(i1).append(".png").toString());
                }
                this.smallBloodImages = new Image[4];
                for (int i1 = 0; i1 < 4; ++i1) {
                    this.smallBloodImages[i1] = loadImage(new StringBuffer().append("/blood").append(i1).append(".png").toString());
                }
                this.loadFighterImages();
                break;
            }
            case 6: {
                this.playerSelectImages = new Image[4];
                for (int i1 = 0; i1 < 4; ++i1) {
                    this.playerSelectImages[i1] = loadImage(new StringBuffer().append("/choose/player").append(i1).append(".png").toString());
                }
                break;
            }
            case 7: {
                this.instructionImage = loadImage("/instruction.png");
                break;
            }
            case 8: 
            case 10: {
                if (this.backgroundImages == null) {
                    this.backgroundImages = new Image[2];
                    this.backgroundImages[0] = loadImage("/bg0.png");
                    this.backgroundImages[1] = loadImage("/bg1.png");
                }
                // Nine round labels are loaded; drawGirlAt indexes them by the controller's round
                // count.
                this.roundImages = new Image[9];
                for (int i1 = 0; i1 < this.roundImages.length; ++i1) {
                    this.roundImages[i1] = loadImage(new StringBuffer().append("/round/round_").append(i1 + 1).append(".png").toString());
                }
                this.starImages = new Image[2];
                for (int i1 = 0; i1 < this.starImages.length; ++i1) {
                    this.starImages[i1] = loadImage(new StringBuffer().append("/round/star_").append(i1).append(".png").toString());
                }
                this.roleImages = new Image[2];
                this.roleImages[0] = loadImage("/role0.png");
                this.roleImages[1] = loadImage("/role1.png");
                // Fighter images are loaded only where the array is null, so a new fighter pairing
                // shows only after they have been released.
                if (this.legImages == null) {
                    this.legImages = new Image[4];
                    this.legImages[0] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg0.png").toString());
                    this.legImages[1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg1.png").toString());
                    this.legImages[2] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg2.png").toString());
                    this.legImages[3] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg3.png").toString());
                }
                if (this.legImages2 == null) {
                    this.legImages2 = new Image[4];
                    this.legImages2[0] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg0.png").toString());
                    this.legImages2[1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg1.png").toString());
                    this.legImages2[2] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg2.png").toString());
                    this.legImages2[3] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg3.png").toString());
                }
                if (this.bodyImages == null) {
                    // Body frames fill indexes 1 to 14; index 0 stays null.
                    this.bodyImages = new Image[15];
                    for (int i1 = 1; i1 < 15; ++i1) {
                        this.bodyImages[i1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/body").append(i1).append(".png").toString());
                    }
                }
                if (this.bodyImages2 == null) {
                    this.bodyImages2 = new Image[15];
                    for (int i1 = 1; i1 < 15; ++i1) {
                        this.bodyImages2[i1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/body").append(i1).append(".png").toString());
                    }
                    break;
                }
                break;
            }
            case 16: {
                this.countdownImages = new Image[10];
                for (int i1 = 0; i1 < 10; ++i1) {
                    this.countdownImages[i1] = loadImage(new StringBuffer().append("/countdown/").append(i1).append(".png").toString());
                }
                break;
            }
            // Entering 25 drops the replay and button images and then continues into the 11
            // branch, which releases all fight images.
            case 25: {
                this.replayImage = null;
                this.buttonImage = null;
            }
            case 11: {
                this.releaseImages();
                System.gc();
                break;
            }
            case 12:
            case 19: 
            case 20: 
            case 21: {
                // The menu background is loaded only if no earlier screen kept it.
                if (this.menuBackground == null) {
                    this.menuBackground = loadImage("/menubg.png");
                    break;
                }
                break;
            }
            case 13: {
                // The help screen reloads both the instructions and the menu background each time
                // it is entered.
                this.instructionImage = loadImage("/instruction.png");
                this.menuBackground = loadImage("/menubg.png");
                break;
            }
            case 23: 
            case 24: {
                if (this.backgroundImages == null) {
                    this.backgroundImages = new Image[2];
                    this.backgroundImages[0] = loadImage("/bg0.png");
                    this.backgroundImages[1] = loadImage("/bg1.png");
                }
                this.loadFighterImages();
                this.replayImage = loadImage("/replay.png");
                this.buttonImage = loadImage("/btn0.png");
                break;
            }
            case 26: {
                this.titleImage = loadImage("/c_title.png");
                this.lostImage = loadImage("/lost.png");
                this.wonImage = loadImage("/won.png");
                break;
            }
            case 27: {
            	this.titleImage = loadImage("/c_title.png");
                this.lostImage = loadImage("/lost.png");
                this.wonImage = loadImage("/won.png");
            }
        }
        this.screen = to;
    }

    /**
     * Does nothing while sound is off. Each id stops all players, builds a fresh player from its
     * MIDI resource, sets the volume and starts it: 1 loops the intro, 2 is the punch, 3 the round
     * tune. Any exception, such as a player without a VolumeControl, is swallowed, and that sound
     * stays silent.
     */
    final void playSound(final int soundId) {
        if (!MenuState.soundEnabled) {
            return;
        }
        try {
            switch (soundId) {
                case 1: {
                    this.stopMusic();
                    this.stopMusic();
                    this.introMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
                    this.introMusic.prefetch();
                    this.introMusic.realize();
                    this.introMusic.setLoopCount(-1);
                    this.introMusic.prefetch();
                    this.introMusic.realize();
                    final VolumeControl control = (VolumeControl)this.introMusic.getControl("VolumeControl");
                    // Volume levels run from 0 to 100, so 20 per menu volume step reaches the
                    // maximum at 5; volume 3 gives 60.
                    control.setLevel(20 * MenuState.volume);
                    this.introMusic.setLoopCount(-1);
                    this.introMusic.start();
                    break;
                }
                case 2: {
                    this.stopMusic();
                    this.stopMusic();
                    this.punchSound = Manager.createPlayer(this.getClass().getResourceAsStream("/punch.mid"), "audio/midi");
                    this.punchSound.prefetch();
                    this.punchSound.realize();
                    final VolumeControl control = (VolumeControl)this.punchSound.getControl("VolumeControl");
                    control.setLevel(20 * MenuState.volume);
                    this.punchSound.start();
                    break;
                }
                case 3: {
                    this.stopMusic();
                    this.stopMusic();
                    this.roundMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/round.mid"), "audio/midi");
                    this.roundMusic.prefetch();
                    this.roundMusic.realize();
                    final VolumeControl control = (VolumeControl)this.roundMusic.getControl("VolumeControl");
                    control.setLevel(20 * MenuState.volume);
                    this.roundMusic.start();
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Stops and frees each player in turn. The first exception ends the sequence, so the players
     * after it are left as they are.
     */
    final void stopMusic() {

        try {
            this.introMusic.stop();
            this.introMusic.deallocate();
            this.punchSound.stop();
            this.punchSound.deallocate();
            this.roundMusic.stop();
            this.roundMusic.deallocate();
        }
        catch (Exception e) {

        }
    }

    /**
     * Fills the picker with 26 letters and 26 country lists, each ending in other, shares the
     * controller and fonts, and shows screen 5 directly. It must run before screen 5 is painted or
     * receives keys, since both read these arrays.
     */
    final void initCountrySelect()
    {
        CountrySelect select = this.countrySelect;
        select.controller = this.controller;
        select.letters = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        // List k belongs to letter k; the x and w lists hold only other.
        select.countries = new String[][] {{"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"}, {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"}, {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"}, {"Denmark", "other"}, {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, {"Finland", "France", "other"}, {"Germany", "Ghana", "Greece", "other"}, {"Hong Kong", "Hungary", "other"}, {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"}, {"Jamaica", "Japan", "Jordan", "other"}, {"Kazakhstan", "Kenya", "Kuwait", "other"}, {"Latvia", "Lebanon", "Libya", "Lithuania", "other"}, {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"}, {"Oman", "other"}, {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, {"Qatar", "other"}, {"Romania", "Russia", "other"}, {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"}, {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, {"Venezuela", "Vietnam", "other"}, {"other"}, {"other"}, {"Yemen", "other"}, {"Zambia", "Zimbabwe", "other"}};

        select.arrowImages = new Image[2];
        try {
            select.arrowImages[0] = Image.createImage("/text/p0.png");
            select.arrowImages[1] = Image.createImage("/text/p1.png");
        } catch(IOException e) {}
        select.normalFont = this.fontImage;
        select.highlightFont = this.menu3Image;
        this.screen = 5;
    }

    /**
     * Returns null and prints the path when the resource cannot be read. Callers that draw the
     * result without a null check depend on the file being present.
     */
    static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch(IOException e)
        {
            System.out.println(path);
        }
        return null;
    }

    /**
     * Frees the fight-only images: both blood sets, the backgrounds and both fighters' sprite
     * arrays.
     */
    private void releaseImages()
    {
        this.bloodImages = null;
        this.smallBloodImages = null;
        this.backgroundImages = null;
        this.bodyImages = null;
        this.bodyImages2 = null;
        this.legImages = null;
        this.legImages2 = null;
        this.playerBody70Image = null;
        this.playerBody90Image = null;
        this.opponentBody70Image = null;
        this.opponentBody90Image = null;
    }

    /**
     * Loads leg0 to leg3 and body1 to body14 for both fighters, from folder p(frameIndexP1) into
     * legImages and bodyImages and from p(frameIndexP2) into the arrays ending in 2. An array that
     * is already loaded is kept.
     */
    private void loadFighterImages()
    {
        if(this.legImages == null)
        {
            this.legImages = new Image[4];
            this.legImages[0] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg0.png").toString());
            this.legImages[1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg1.png").toString());
            this.legImages[2] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg2.png").toString());
            this.legImages[3] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/leg3.png").toString());
        }
        if(this.legImages2 == null)
        {
            this.legImages2 = new Image[4];
            this.legImages2[0] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg0.png").toString());
            this.legImages2[1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg1.png").toString());
            this.legImages2[2] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg2.png").toString());
            this.legImages2[3] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/leg3.png").toString());
        }
        if(this.bodyImages == null)
        {
            this.bodyImages = new Image[15];
            for(int i1 = 1; i1 < 15; i1++)
                this.bodyImages[i1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP1).append("/body").append(i1).append(".png").toString());

        }
        if(this.bodyImages2 == null)
        {
            this.bodyImages2 = new Image[15];
            for(int i1 = 1; i1 < 15; i1++)
                this.bodyImages2[i1] = loadImage(new StringBuffer().append("/p").append(Fighter.frameIndexP2).append("/body").append(i1).append(".png").toString());

        }
    }
}
