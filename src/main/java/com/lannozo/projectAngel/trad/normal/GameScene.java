/*
 * Runs field play outside battle as a state machine on frameState. Input callbacks route to a
 * handler for the current state, show draws that state each frame, and handlers move on with
 * changeState. States cover the field menus (status, equipment, items, shop, music, save, load)
 * and scripted events run by drawMeetNPC through GameEventReader, such as dialog, tips, black text
 * screens and scene changes. Owned items sit in m_vec_pocket, and m_vec_curPocket holds whatever
 * list a screen shows. Counters such as currentCommandID, lastState, frameTimer and
 * m_i_DialogScrollTimer are shared between states, so a transition must set the ones its target
 * reads.
 */
package com.lannozo.projectAngel.trad.normal;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Most fields are static, so their values outlive any single instance. The instance fields hold
 * the portrait, sign and fade state that the draw routines step once per frame.
 */
public class GameScene extends GameFrameBase {
    public static byte s_byt_stepCount = 0;

    /**
     * State codes stored in frameState. Negative codes are menu screens, zero is the idle field
     * state (which draws nothing here), and positive codes belong to scripted event playback.
     * onKeyDown, onKeyUp, onTouchEvent and show each switch on these values, so a new state needs
     * a case in every one of them that should react to it.
     */
    public static final byte SCENE_NORMAL = 0;
    public static final byte SCENE_SETOUTMENU = -1;
    public static final byte SCENE_STARTMENU = -2;
    public static final byte SCENE_STATEMENU = -3;
    public static final byte SCENE_EQUIPMENU = -4;
    public static final byte SCENE_ITEMMANU = -5;
    public static final byte SCENE_SYSTEMMENU = -7;
    public static final byte SCENE_CHANGEEQUIP = -8;
    public static final byte SCENE_CUREQUIPSCANT = -9;
    public static final byte SCENE_BUY = -10;
    public static final byte SCENE_SELL = -11;
    public static final byte SCENE_BUYORSELL = -12;
    public static final byte SCENE_MUSICSET = -13;
    public static final byte SCENE_SAVEMENU = -14;
    public static final byte SCENE_LOAD = -15;
    public static final byte SCENE_SAVING = -16;
    public static final byte SCENE_SAVESUCCESS = -17;
    public static final byte SCENE_SCANTMONEY = -18;
    public static final byte SCENE_BUYSUCCEED = -19;
    /**
     * State of the event runner: drawMeetNPC executes the current event every frame. The tip,
     * black-screen, title and portrait-exit states hand control back here when they finish.
     */
    public static final byte SCENE_MEETNPC = 1;
    public static final byte SCENE_DIALOG = 2;
    public static final byte SCENE_BLACKBG = 3;
    public static final byte SCENE_TIP = 4;
    public static final byte SCENE_MEETENEMY = 5;
    public static final byte SCENE_CROSSING = 6;
    public static final byte SCENE_MAP_FADEIN = 7;
    public static final byte SCENE_GAMEOVER = 8;
    public static final byte SCENE_BLACKBGWITHCG = 9;
    public static final byte SCENE_ROLEBEOFF = 10;
    public static final byte SCENE_TYPECOURE = 11;

    /**
     * Serves two roles. It is the number of text lines on one dialog page (so a page is 2 ×
     * DRAW_LINE_NUM = 24 characters), and it is the number of frames in the short transitions
     * drawDialog plays between phases.
     */
    static final byte DIALOG_VIEW_LINE_MAX = 2;
    /**
     * Left x of dialog text. DRAW_LINE_NUM is the number of characters per line that drawDialog
     * uses when it slices the text into lines.
     */
    static final int DRAW_DIALOG_LEFT = 16;
    static final int DRAW_LINE_NUM = 12;
    /**
     * Baseline of a page's first dialog line, 45 px above the bottom edge. The second line of the
     * page goes 28 px (11 + 17) lower.
     */
    static final int DRAW_DIALOG_TOP = GameConst.SCREEN_HEIGHT - 48 + 3;
    /**
     * Set by any key in the black-screen states. drawBlackBg and drawBlackBgWithCg then fade the
     * current text block out instead of in, and clear the flag once the block is gone.
     */
    boolean isReverse;
    public static Scene s_currentScene;
    /**
     * Text colours that the black-screen states step once per frame. drawMeetNPC sets the starting
     * values when it opens such a screen, and the fade routines set alphaColor back after the last
     * block.
     */
    public int alphaColor;
    public int quarterAlphaColor;
    /**
     * Picture for the black screen with a picture. Event type 20 loads it from a drawable whose
     * name is built from the event's m_sCgImgIndex.
     */
    Image cgBg;
    /**
     * Per-scene dialog backgrounds in nine slots indexed by curSceneID. drawDialogBg fills them
     * lazily and keeps only the current scene's slot loaded.
     */
    static Image[] s_img_dialogCgImg = null;
    static byte s_currentNPC;
    static byte s_currentStore;
    /**
     * Index of the current row in m_str_Dialog during dialog and tips.
     */
    static byte m_i_DialogSectID = 0;
    /**
     * Multi-use counter. In dialog it is the number of characters revealed (−2 before a dialog
     * starts). During transitions and the exit animation it is a small step count. In the
     * black-screen states it is the fade step (up to 14). In drawTip it gives a two-frame delay
     * before the tip appears.
     */
    static short m_i_DialogScrollTimer = -2;
    /**
     * drawDialog sets this once a full page or the whole text is shown. dialogKeyPress ignores
     * keys until it is true, so a key cannot cut a page short.
     */
    static boolean m_is_DialogSectOver;
    static boolean m_is_OrderDialog;
    /**
     * Text of the current event. In dialog each row is {code, text}: the code's thousands give the
     * speaker index into GameConst.dialogNpcHead, its hundreds digit the side (0 left, 1 right),
     * its tens digit is stored in leftExp or rightExp, and its units digit is a 1-based index into
     * dialogSign (0 for none). A row of length 1 carries no text. In the black-screen states each
     * row is a block of lines, and in tips row[0] is the message.
     */
    static String[][] m_str_Dialog = null;
    public Image[][] dialogNpcExpression;
    public Image[] dialogSign;
    public Image[] img_surface;
    /**
     * Index of the scene background in s_img_dialogCgImg, set by event type 7. overKeyPress resets
     * it to −1.
     */
    public static byte curSceneID;
    /**
     * Row of the scene name in image 51 (22 px per row), drawn by drawDialogBg.
     */
    public static byte curSceneNameID;
    /**
     * Save-origin flag. saveKeyPress sets it to 0. After loadData_BIN, a value of 1 sends play to
     * the fight frame and is then reset to −1. Release rebuilds the s_img_head cache unless the
     * flag is −1.
     */
    public static byte inBattelSave;
    public byte m_byt_saveIndex = 0;
    public static byte mainMapImg;
    boolean confirmToFight;
    /**
     * Row of m_str_Dialog that the black-screen states are showing. It wraps to 0 after the last
     * block.
     */
    int dialogIndex;
    /**
     * Item ID in the slot being changed, or negative when the slot is empty. drawChangeEquip
     * compares the highlighted candidate against it.
     */
    public short curEquipID;
    /**
     * Items the player owns: one PocketUnit per item ID (or per ID and level for the levelled
     * removeItem). getItem keeps counts at 99 or below.
     */
    public static Vector<PocketUnit> m_vec_pocket = null;
    /**
     * The list the current screen shows and scrolls. The pocket filters (getWeapon through
     * getMedicine, getLevelUp*, initBeUse*) fill it with the same PocketUnit objects that sit in
     * m_vec_pocket, so a count change shows in both lists. getCurShopPocket instead creates
     * separate units.
     */
    public static Vector<PocketUnit> m_vec_curPocket = new Vector<PocketUnit>();
    /**
     * Generals in the party. curGeneral is the one shown on the status and equipment screens, and
     * generalToRole is a Role built from it for the drawing helpers; it is rebuilt whenever the
     * general or his gear changes.
     */
    public static Vector<General> m_vec_general;
    public static General curGeneral;
    public static Role generalToRole;
    /**
     * Shared enumeration cursor and scratch unit. The pocket helpers overwrite both and leave
     * m_pu_curUnit null, while list screens keep the highlighted entry in m_pu_curUnit, so calling
     * a helper drops that selection.
     */
    public static Enumeration<PocketUnit> m_enu_pocket;
    public static PocketUnit m_pu_curUnit;
    /**
     * Carries the mission number (m_sMissionID) that event types 4, 16 and 20 test, and the
     * position that is set on scene changes.
     */
    public static Camera m_camera = new Camera();
    public static byte m_byt_menuItemIdx = 0;
    static int[] drawNpcArray = null;
    /**
     * curDialogLength is the row length of the dialog section just finished (or of the first
     * section when dialog opens). A value above 1 means that section carried text, so drawDialog
     * plays two transition frames before moving portraits.
     */
    byte curDialog, curDialogLength;
    int rollOffSet;
    int gAFHeight = GameConst.SCREEN_HEIGHT - 28 - 17 - 27 - 27 - 6;

    /**
     * Quantity on the buy or sell confirm screen. It starts at 0 and returns to 0 on confirm or
     * cancel.
     */
    public int buyItemCount = 0;

    /**
     * leftRole and rightRole are the speaker indices shown on each side (−1 for none). roleDir
     * picks drawDialog's phase: 0 or 1 clear the left or right side, 2 or 3 slide the new speaker
     * in on that side, −1 or −2 mean the next speaker is already on the left or right, and −3
     * shows text. viewCount counts frames of the pause and of the sign animation.
     */
    byte leftRole = -1, rightRole = -1,
            roleDir = -1, viewCount = 0, leftExp = 0, rightExp = 0;
    public byte isGeneralJoin[];

    /**
     * The inner Scene starts with no map; changeScene builds one through initScene.
     */
    public GameScene() {
        s_currentScene = new Scene();
    }

    /**
     * Key presses go to the handler for frameState. Timed screens (saving, save done, not enough
     * money) and states without a case ignore keys, so they cannot be skipped.
     */
    public void onKeyDown(int iScanCode) {
        switch (frameState) {
            case SCENE_LOAD:
                loadKeyPress(iScanCode);
                break;
            case SCENE_SAVING:
                break;
            case SCENE_SAVESUCCESS:
                break;
            case SCENE_SAVEMENU:
                saveKeyPress(iScanCode);
                break;
            case SCENE_BUYSUCCEED:
                buySucceedKeyPress(iScanCode);
                break;
            case SCENE_SCANTMONEY:
                break;
            case SCENE_MUSICSET:
                musicSetKeyPress(iScanCode);
                break;
            case SCENE_BUYORSELL:
                buyOrSellKeyPress(iScanCode);
                break;
            case SCENE_SELL:
                sellKeyPress(iScanCode);
                break;
            case SCENE_BUY:
                buyKeyPress(iScanCode);
                break;
            // Any key on the no-equipment notice returns to the slot list. onKeyUp and
            // onTouchEvent do the same, so whichever event comes first dismisses it.
            case SCENE_CUREQUIPSCANT:
                changeState(SCENE_EQUIPMENU);
                break;
            case SCENE_CHANGEEQUIP:
                changeEquipKeyPress(iScanCode);
                break;
            case SCENE_SYSTEMMENU:
                systemMenuKeyPress(iScanCode);
                break;
            case SCENE_SETOUTMENU:
                setoutMenuKeyPress(iScanCode);
                break;
            case SCENE_STATEMENU:
                stateMenuKeyPress(iScanCode);
                break;
            case SCENE_ITEMMANU:
                itemMenuKeyPress(iScanCode);
                break;
            case SCENE_EQUIPMENU:
                equipMentKeypress(iScanCode);
                break;
            case SCENE_DIALOG:
                dialogKeyPress(iScanCode);
                break;
            case SCENE_BLACKBG:
                blackBgKeyPress(iScanCode);
                break;
            case SCENE_TIP:
                tipKeyPress(iScanCode);
                break;
            case SCENE_TYPECOURE:
                typeCoureKeyPress(iScanCode);
                break;
            case SCENE_GAMEOVER:
                overKeyPress(iScanCode);
                break;
            case SCENE_BLACKBGWITHCG:
                blackBgWithCgKeyPress(iScanCode);
                break;
            default:
                break;
        }
    }

    /**
     * Every *KeyFlick handler called here is empty. The only effect of a key release is dismissing
     * the no-equipment notice.
     */
    public void onKeyUp(int iScanCode) {
        switch (frameState) {
            case SCENE_LOAD:
                loadKeyFlick(iScanCode);
                break;
            case SCENE_SAVING:
                break;
            case SCENE_SAVESUCCESS:
                break;
            case SCENE_SAVEMENU:
                saveKeyFlick(iScanCode);
                break;
            case SCENE_BUYSUCCEED:
                buySucceedKeyFlick(iScanCode);
                break;
            case SCENE_SCANTMONEY:
                break;
            case SCENE_MUSICSET:
                musicSetKeyFlick(iScanCode);
                break;
            case SCENE_BUYORSELL:
                buyOrSellKeyFlick(iScanCode);
                break;
            case SCENE_SELL:
                sellKeyFlick(iScanCode);
                break;
            case SCENE_BUY:
                buyKeyFlick(iScanCode);
                break;
            case SCENE_CUREQUIPSCANT:
                changeState(SCENE_EQUIPMENU);
                break;
            case SCENE_CHANGEEQUIP:
                changeEquipKeyFlick(iScanCode);
                break;
            case SCENE_SYSTEMMENU:
                systemMenuKeyFlick(iScanCode);
                break;
            case SCENE_SETOUTMENU:
                setoutMenuKeyFlick(iScanCode);
                break;
            case SCENE_STATEMENU:
                stateMenuKeyFlick(iScanCode);
                break;
            case SCENE_ITEMMANU:
                itemMenuKeyFlick(iScanCode);
                break;
            case SCENE_EQUIPMENU:
                equipMentKeyFlick(iScanCode);
                break;
            case SCENE_DIALOG:
                dialogKeyFlick(iScanCode);
                break;
            case SCENE_BLACKBG:
                blackBgKeyFlick(iScanCode);
                break;
            case SCENE_TIP:
                tipKeyFlick(iScanCode);
                break;
            case SCENE_TYPECOURE:
                typeCoureKeyFlick(iScanCode);
                break;
            case SCENE_BLACKBGWITHCG:
                blackBgWithCgKeyFlick(iScanCode);
                break;
            case SCENE_GAMEOVER:
                overKeyFlick(iScanCode);
                break;
            default:
                break;
        }
    }

    /**
     * Taps go to coordinate overloads that hit-test screen regions and then mostly replay the key
     * handlers with a matching key code, so touch and keys share one logic path.
     */
    public void onTouchEvent(int x, int y) {
        switch (frameState) {
            case SCENE_LOAD:
                loadKeyPress(x, y);
                break;
            case SCENE_SAVING:
                break;
            case SCENE_SAVESUCCESS:
                break;
            case SCENE_SAVEMENU:
                saveKeyPress(x, y);
                break;
            case SCENE_BUYSUCCEED:
                buySucceedKeyPress(x, y);
                break;
            case SCENE_SCANTMONEY:
                break;
            case SCENE_MUSICSET:
                musicSetKeyPress(x, y);
                break;
            case SCENE_BUYORSELL:
                buyOrSellKeyPress(x, y);
                break;
            case SCENE_SELL:
                sellKeyPress(x, y);
                break;
            case SCENE_BUY:
                buyKeyPress(x, y);
                break;
            case SCENE_CUREQUIPSCANT:
                changeState(SCENE_EQUIPMENU);
                break;
            case SCENE_CHANGEEQUIP:
                changeEquipKeyPress(x, y);
                break;
            case SCENE_SYSTEMMENU:
                systemMenuKeyPress(x, y);
                break;
            case SCENE_SETOUTMENU:
                setoutMenuKeyPress(x, y);
                break;
            case SCENE_STATEMENU:
                stateMenuKeyPress(x, y);
                break;
            case SCENE_ITEMMANU:
                itemMenuKeyPress(x, y);
                break;
            case SCENE_EQUIPMENU:
                equipMentKeypress(x, y);
                break;
            case SCENE_DIALOG:
                dialogKeyPress(x, y);
                break;
            case SCENE_BLACKBG:
                blackBgKeyPress(x, y);
                break;
            case SCENE_BLACKBGWITHCG:
                blackBgWithCgKeyPress(x, y);
                break;
            case SCENE_TYPECOURE:
                typeCoureKeyPress(x, y);
                break;
            case SCENE_TIP:
                tipKeyPress(x, y);
                break;
            case SCENE_GAMEOVER:
                overKeyPress(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Called once per frame. Several draw routines also advance timers and change state (timed
     * notices, saving, dialog, the event runner), so rendering drives part of the game logic.
     */
    public void show(Canvas canvas, Paint paint) {
        switch (frameState) {
            case SCENE_CROSSING:
                drawCrossing(canvas, paint);
                break;
            case SCENE_MAP_FADEIN:
                drawMapFadeIn(canvas, paint);
                break;
            case SCENE_MEETENEMY:
                drawMeetEnemy(canvas, paint);
                break;
            case SCENE_LOAD:
                drawLoad(canvas, paint);
                break;
            case SCENE_SAVING:
                drawSaving(canvas, paint);
                break;
            case SCENE_SAVESUCCESS:
                drawSaveSuccess(canvas, paint);
                break;
            case SCENE_SAVEMENU:
                drawSaveMenu(canvas, paint);
                break;
            case SCENE_BUYSUCCEED:
                drawBuySucceed(canvas, paint);
                break;
            case SCENE_SCANTMONEY:
                drawScantMoney(canvas, paint);
                break;
            case SCENE_MUSICSET:
                drawMenuScene(canvas, paint);
                break;
            case SCENE_BUYORSELL:
                drawBuyOrSell(canvas, paint);
                break;
            case SCENE_SELL:
                drawSell(canvas, paint);
                break;
            case SCENE_BUY:
                drawBuy(canvas, paint);
                break;
            case SCENE_CUREQUIPSCANT:
                drawCurEquipScant(canvas, paint);
                break;
            case SCENE_CHANGEEQUIP:
                drawChangeEquip(canvas, paint);
                break;
            case SCENE_SYSTEMMENU:
                drawSystemMenu(canvas, paint);
                break;
            case SCENE_SETOUTMENU:
                drawSetoutMenu(canvas, paint);
                break;
            case SCENE_STATEMENU:
                drawStateMenu(canvas, paint);
                break;
            case SCENE_EQUIPMENU:
                drawEquipMenu(canvas, paint);
                break;
            case SCENE_ITEMMANU:
                drawItemManu(canvas, paint);
                break;
            case SCENE_STARTMENU:
                drawStartMenu(canvas, paint);
                break;
            case SCENE_NORMAL:
                drawNormal(canvas, paint);
                break;
            case SCENE_MEETNPC:
                drawMeetNPC(canvas, paint);
                break;
            case SCENE_DIALOG:
                drawDialog(canvas, GameAppBase.g_view.matrix, paint);
                break;
            case SCENE_BLACKBG:
                drawBlackBg(canvas, paint);
                break;
            case SCENE_TYPECOURE:
                drawTypeCoure(canvas, paint);
                break;
            case SCENE_TIP:
                drawTip(canvas, paint);
                break;
            case SCENE_ROLEBEOFF:
                drawRoleBeOff(canvas, GameAppBase.g_view.matrix, paint);
                break;
            case SCENE_BLACKBGWITHCG:
                drawBlackBgWithCg(canvas, paint);
                break;
            case SCENE_GAMEOVER:
                // drawGameOver sets m_bDrawOver once the ending text has scrolled past. From then
                // on a return prompt blinks, switching between white and black on alternate
                // frames.
                if (!m_bDrawOver) {
                    drawGameOver(canvas, paint);
                } else {
                    if ((frameTimer % 2) == 0) {
                        paint.setColor(0xffffffff);
                    } else {
                        paint.setColor(0xff000000);
                    }
                    String strMsg = "按任意鍵返回...";
                    // Width is estimated at 13 px per character so the prompt sits about the
                    // screen's centre.
                    int textWidth = strMsg.length() * 13;
                    canvas.drawText(strMsg, m_screenWidth / 2 - textWidth / 2, 190, paint);
                }
                // One counter feeds both the 2-px-per-frame scroll in drawGameOver and the blink
                // parity.
                frameTimer++;
                break;
            default:
                break;
        }
    }

    /**
     * Lines of the ending roll, filled by loadOverInfo when event type 11 runs.
     */
    private String[] m_str_overInfo;
    private boolean m_bDrawOver = false;

    /**
     * Acts only once the roll has finished. It clears event state and party progress, drops the
     * map, sets currentCommandID to 1 and hands over to the page frame's main menu.
     */
    void overKeyPress(int iScanCode) {
        if (iScanCode != GameFullCanvas.KEY_NULL && m_bDrawOver) {
            initDate();
            initDataForDeath();
            battelIndex = 0;
            curSceneID = -1;
            s_currentScene.m_map = null;
            currentCommandID = 1;
            GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_PAGE, GameSwitch.SWITCH_ANIMATION, GamePage.SCENE_MAINMENU);
        }
    }

    /**
     * Any tap counts as a confirm key, which overKeyPress honours only after the roll ends.
     */
    void overKeyPress(int x, int y) {
        overKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    void overKeyFlick(int iScanCode) {
    }

    /**
     * Drops references to the dialog backgrounds, portrait expressions and signs; drawDialogBg
     * reloads the background on demand. The head cache is replaced with 30 empty slots unless
     * inBattelSave is −1. loadKeyPress calls this before reading a save.
     */
    public void Release() {
        if (s_img_dialogCgImg != null) {
            for (int i = 0; i < s_img_dialogCgImg.length; i++) {
                if (s_img_dialogCgImg[i] != null) {
                    s_img_dialogCgImg[i] = null;
                }
            }
        }
        s_img_dialogCgImg = null;

        if (dialogNpcExpression != null) {
            for (int i = 0; i < dialogNpcExpression.length; i++) {
                if (dialogNpcExpression[i] != null) {
                    for (int j = 0; j < dialogNpcExpression[i].length; j++) {
                        if (dialogNpcExpression[i][j] != null) {
                            dialogNpcExpression[i][j] = null;
                        }
                    }
                }
            }
        }
        dialogNpcExpression = null;

        if (dialogSign != null) {
            for (int i = 0; i < dialogSign.length; i++) {
                if (dialogSign[i] != null) {
                    dialogSign[i] = null;
                }
            }
        }
        dialogSign = null;

        if (inBattelSave != -1) {
            if (s_img_head != null) {
                for (int i = 0; i < s_img_head.length; i++) {
                    s_img_head[i] = null;
                }
            }
            s_img_head = null;
            s_img_head = new Image[30];
        }
    }

    /**
     * Setout menu with seven wrapping entries: 0 start, 1 status, 2 equipment, 3 items, 4 buy, 5
     * sell, 6 system. Each entry resets currentCommandID for the screen it opens, and the back
     * keys on those screens put the cursor back on their own entry.
     */
    protected void setoutMenuKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                // Adding 6 modulo 7 steps back one with wrap, so 0 becomes 6.
                currentCommandID = (currentCommandID + 6) % 7;
                break;
            case GameFullCanvas.KEY_DOWN:
                currentCommandID = (currentCommandID + 1) % 7;
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                switch (currentCommandID) {
                    // Start hands over to the fight frame through SCENE_STARTMENU, whose draw step
                    // performs the switch.
                    case 0:
                        currentCommandID = 0;
                        changeState(SCENE_STARTMENU);
                        break;
                    case 1:
                        // Status opens on the first general in m_vec_general, wrapped in a Role
                        // for drawing. Equipment below does the same and also resets the slot
                        // cursor.
                        currentCommandID = 0;
                        curGeneral = new General();
                        curGeneral = m_vec_general.elementAt(0);
                        generalToRole = new Role(curGeneral);
                        changeState(SCENE_STATEMENU);
                        break;
                    case 2:
                        currentCommandID = 0;
                        menuScrollIndex = 0;
                        curGeneral = new General();
                        curGeneral = m_vec_general.elementAt(0);
                        generalToRole = new Role(curGeneral);
                        changeState(SCENE_EQUIPMENU);
                        break;
                    case 3:
                        currentCommandID = 0;
                        menuScrollIndex = 0;
                        menuScrollCount = 0;
                        // The item screen opens on category 0, which getItemStock also maps to
                        // medicine.
                        getMedicine();
                        changeState(SCENE_ITEMMANU);
                        break;
                    case 4:
                        // lastCommandID keeps 4, so backing out of the shop (buyKeyPress) restores
                        // the cursor on Buy. The first shop category is listed and its first entry
                        // becomes the selection.
                        lastCommandID = currentCommandID;
                        currentCommandID = 0;
                        menuScrollIndex = 0;
                        menuScrollCount = 0;
                        getCurShopPocket(0);
                        if (!m_vec_curPocket.isEmpty()) {
                            m_pu_curUnit = m_vec_curPocket.elementAt(0);
                        }
                        changeState(SCENE_BUY);
                        break;
                    case 5:
                        // Selling starts on the medicine list, matching category 0 of
                        // getItemStock, which sellKeyPress cycles through.
                        getMedicine();
                        if (!m_vec_curPocket.isEmpty()) {
                            m_pu_curUnit = m_vec_curPocket.elementAt(0);
                        }
                        lastCommandID = currentCommandID;
                        currentCommandID = 0;
                        menuScrollIndex = 0;
                        menuScrollCount = 0;
                        changeState(SCENE_SELL);
                        break;
                    case 6:
                        currentCommandID = 0;
                        changeState(SCENE_SYSTEMMENU);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    protected void setoutMenuKeyFlick(int iScanCode) {
    }

    /**
     * Left and right cycle through GameConst.VIPINBATTEL[battelIndex], the general IDs for the
     * current battel index, and pick the general in m_vec_general whose ID matches. With no match
     * curGeneral stays as it was. Back returns to the setout menu with the cursor on Status.
     */
    private void stateMenuKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 1;
                curGeneral = null;
                generalToRole = null;
                changeState(SCENE_SETOUTMENU);
                break;
            case GameFullCanvas.KEY_LEFT:
                // Adding length − 1 steps back with wrap: with three entries, 0 becomes 2.
                currentCommandID = (currentCommandID + GameConst.VIPINBATTEL[battelIndex].length - 1) % GameConst.VIPINBATTEL[battelIndex].length;
                for (int b = 0; b < m_vec_general.size(); b++) {
                    if (GameConst.VIPINBATTEL[battelIndex][currentCommandID] == m_vec_general.elementAt(b).ID) {
                        curGeneral = m_vec_general.elementAt(b);
                    }
                }
                generalToRole = new Role(curGeneral);
                break;
            case GameFullCanvas.KEY_RIGHT:
                currentCommandID = (currentCommandID + 1) % GameConst.VIPINBATTEL[battelIndex].length;
                for (int b = 0; b < m_vec_general.size(); b++) {
                    if (GameConst.VIPINBATTEL[battelIndex][currentCommandID] == m_vec_general.elementAt(b).ID) {
                        curGeneral = m_vec_general.elementAt(b);
                    }
                }
                generalToRole = new Role(curGeneral);
                break;
            default:
                break;
        }
    }

    private void stateMenuKeyFlick(int iScanCode) {
    }

    /**
     * Equipment screen. Up and down pick one of four slots (0 weapon, 1 armour, 2 boots, 3 stone),
     * while left and right change the general and reset the slot. Confirm lists fitting items from
     * the pocket and remembers what the slot holds now.
     */
    private void equipMentKeypress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                menuScrollIndex = (menuScrollIndex + 3) % 4;
                break;
            case GameFullCanvas.KEY_DOWN:
                menuScrollIndex = (menuScrollIndex + 1) % 4;
                break;
            case GameFullCanvas.KEY_RIGHT:
                currentCommandID = (currentCommandID + 1) % GameConst.VIPINBATTEL[battelIndex].length;
                for (int b = 0; b < m_vec_general.size(); b++) {
                    if (GameConst.VIPINBATTEL[battelIndex][currentCommandID] == m_vec_general.elementAt(b).ID) {
                        curGeneral = m_vec_general.elementAt(b);
                    }
                }
                generalToRole = new Role(curGeneral);
                menuScrollIndex = 0;
                break;
            case GameFullCanvas.KEY_LEFT:
                currentCommandID = (currentCommandID + GameConst.VIPINBATTEL[battelIndex].length - 1) % GameConst.VIPINBATTEL[battelIndex].length;
                for (int b = 0; b < m_vec_general.size(); b++) {
                    if (GameConst.VIPINBATTEL[battelIndex][currentCommandID] == m_vec_general.elementAt(b).ID) {
                        curGeneral = m_vec_general.elementAt(b);
                    }
                }
                generalToRole = new Role(curGeneral);
                menuScrollIndex = 0;
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                switch (menuScrollIndex) {
                    case 0:
                        initBeUseWeaponPocket(curGeneral.weaponType);
                        curEquipID = curGeneral.curWeaponID;
                        break;
                    case 1:
                        initBeUseClosePocket(curGeneral.closeType);
                        curEquipID = curGeneral.curCloseID;
                        break;
                    case 2:
                        initBeUseBootPocket(curGeneral.bootType);
                        curEquipID = curGeneral.curBootID;
                        break;
                    case 3:
                        // Stones have a single type, 8, which is the only type
                        // initBeUseStonePocket accepts.
                        initBeUseStonePocket(8);
                        curEquipID = curGeneral.curStoneID;
                        break;
                    default:
                        break;
                }
                // With nothing to equip, a notice appears instead. Otherwise the slot is saved in
                // lastMenuScrollCount and the general cursor in lastCommandID, because the change
                // screen reuses menuScrollIndex and currentCommandID and restores both on return.
                if (m_vec_curPocket.size() < 1) {
                    changeState(SCENE_CUREQUIPSCANT);
                } else {
                    lastMenuScrollCount = menuScrollIndex;
                    menuScrollCount = 0;
                    menuScrollIndex = 0;
                    m_pu_curUnit = m_vec_curPocket.elementAt(0);
                    lastCommandID = currentCommandID;
                    currentCommandID = 0;
                    changeState(SCENE_CHANGEEQUIP);
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 2;
                menuScrollIndex = 0;
                curGeneral = null;
                generalToRole = null;
                changeState(SCENE_SETOUTMENU);
                break;
            default:
                break;
        }
    }

    private void equipMentKeyFlick(int iScanCode) {
    }

    /**
     * Item screen: nine visible rows scrolled through menuScrollStly, and five categories cycled
     * by left and right. getItemStock rebuilds the list and resets scrolling for each category.
     * Back restores the setout cursor to Items.
     */
    private void itemMenuKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                if (!m_vec_curPocket.isEmpty()) {
                    menuScrollIndex = menuScrollStly(0, m_vec_curPocket.size(), 9, menuScrollIndex);
                }
                break;
            case GameFullCanvas.KEY_DOWN:
                if (!m_vec_curPocket.isEmpty()) {
                    menuScrollIndex = menuScrollStly(1, m_vec_curPocket.size(), 9, menuScrollIndex);
                }
                break;
            case GameFullCanvas.KEY_LEFT:
                currentCommandID = (currentCommandID + 4) % 5;
                getItemStock(currentCommandID);
                break;
            case GameFullCanvas.KEY_RIGHT:
                currentCommandID = (currentCommandID + 1) % 5;
                getItemStock(currentCommandID);
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 3;
                changeState(SCENE_SETOUTMENU);
                break;
            default:
                break;
        }
    }

    private void itemMenuKeyFlick(int iScanCode) {
    }

    /**
     * System menu with four wrapping entries: music, load, save, and quit to title. Each submenu's
     * back key returns here with the cursor on its own entry.
     */
    private void systemMenuKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                currentCommandID = (currentCommandID + 3) % 4;
                break;
            case GameFullCanvas.KEY_DOWN:
                currentCommandID = (currentCommandID + 1) % 4;
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                switch (currentCommandID) {
                    case 0:
                        currentCommandID = 0;
                        changeState(SCENE_MUSICSET);
                        break;
                    case 1:
                        currentCommandID = 0;
                        changeState(SCENE_LOAD);
                        break;
                    case 2:
                        currentCommandID = 0;
                        changeState(SCENE_SAVEMENU);
                        break;
                    // Quit clears events, progress and the pocket before handing over to the main
                    // menu, so the next game starts empty.
                    case 3:
                        initDate();
                        initDataForDeath();
                        m_vec_pocket.removeAllElements();
                        currentCommandID = 1;
                        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_PAGE, GameSwitch.SWITCH_ANIMATION, GamePage.SCENE_MAINMENU);
                        break;
                    default:
                        break;
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 6;
                changeState(SCENE_SETOUTMENU);
                break;
            default:
                break;
        }
    }

    private void systemMenuKeyFlick(int iScanCode) {
    }

    /**
     * Reached only with a non-empty candidate list (equipMentKeypress checks), so the index
     * lookups have an entry. Confirm equips the highlighted item and rebuilds the Role for
     * drawing, then restores the slot and general cursors saved on entry and empties the list.
     */
    private void changeEquipKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                menuScrollIndex = menuScrollStly(0, m_vec_curPocket.size(), 4, menuScrollIndex);
                m_pu_curUnit = m_vec_curPocket.elementAt(menuScrollIndex);
                break;
            case GameFullCanvas.KEY_DOWN:
                menuScrollIndex = menuScrollStly(1, m_vec_curPocket.size(), 4, menuScrollIndex);
                m_pu_curUnit = m_vec_curPocket.elementAt(menuScrollIndex);
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                m_pu_curUnit = m_vec_curPocket.elementAt(menuScrollIndex);
                equipGeneral(curGeneral, m_vec_curPocket.elementAt(menuScrollIndex));
                generalToRole = new Role(curGeneral);
                menuScrollCount = 0;
                menuScrollIndex = lastMenuScrollCount;
                m_pu_curUnit = null;
                m_vec_curPocket.removeAllElements();
                currentCommandID = lastCommandID;
                changeState(SCENE_EQUIPMENU);
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                menuScrollCount = 0;
                m_pu_curUnit = null;
                m_vec_curPocket.removeAllElements();
                currentCommandID = lastCommandID;
                changeState(SCENE_EQUIPMENU);
                break;
            default:
                break;
        }
    }

    private void changeEquipKeyFlick(int iScanCode) {
    }

    /**
     * Shop list with four categories for the current shop tier; each category switch rebuilds the
     * list with scrolling reset. Confirm goes to the quantity screen if one unit is affordable,
     * otherwise it shows a notice for 20 frames. Both paths record SCENE_BUY in lastState so they
     * come back here.
     */
    private void buyKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                if (!m_vec_curPocket.isEmpty()) {
                    menuScrollIndex = menuScrollStly(0, m_vec_curPocket.size(), 9, menuScrollIndex);
                }
                break;
            case GameFullCanvas.KEY_DOWN:
                if (!m_vec_curPocket.isEmpty()) {
                    menuScrollIndex = menuScrollStly(1, m_vec_curPocket.size(), 9, menuScrollIndex);
                }
                break;
            case GameFullCanvas.KEY_LEFT:
                menuScrollIndex = 0;
                menuScrollCount = 0;
                currentCommandID = (currentCommandID + 3) % 4;
                getCurShopPocket(currentCommandID);
                break;
            case GameFullCanvas.KEY_RIGHT:
                menuScrollIndex = 0;
                menuScrollCount = 0;
                currentCommandID = (currentCommandID + 1) % 4;
                getCurShopPocket(currentCommandID);
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                if (!m_vec_curPocket.isEmpty()) {
                    m_pu_curUnit = m_vec_curPocket.elementAt(menuScrollIndex);
                    lastState = SCENE_BUY;
                    // Example: price 120 with 100 money opens the notice. Price 100 with 100 money
                    // is allowed, since the test is strictly greater.
                    if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Money > Role.totalMoney) {
                        m_pu_curUnit = null;
                        frameTimer = 20;
                        changeState(SCENE_SCANTMONEY);
                    } else {
                        changeState(SCENE_BUYORSELL);
                    }
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = lastCommandID;
                m_vec_curPocket.removeAllElements();
                m_pu_curUnit = null;
                changeState(SCENE_SETOUTMENU);
                break;
            default:
                break;
        }
    }

    private void buyKeyFlick(int iScanCode) {
    }

    /**
     * Sell list with the same five categories and scrolling as the item screen. Confirm opens the
     * quantity screen with lastState set to SCENE_SELL, so prices there are quarter price.
     */
    private void sellKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                if (!m_vec_curPocket.isEmpty()) {
                    menuScrollIndex = menuScrollStly(0, m_vec_curPocket.size(), 9, menuScrollIndex);
                }
                break;
            case GameFullCanvas.KEY_DOWN:
                if (!m_vec_curPocket.isEmpty()) {
                    menuScrollIndex = menuScrollStly(1, m_vec_curPocket.size(), 9, menuScrollIndex);
                }
                break;
            case GameFullCanvas.KEY_LEFT:
                currentCommandID = (currentCommandID + 4) % 5;
                getItemStock(currentCommandID);
                break;
            case GameFullCanvas.KEY_RIGHT:
                currentCommandID = (currentCommandID + 1) % 5;
                getItemStock(currentCommandID);
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                if (!m_vec_curPocket.isEmpty()) {
                    lastState = SCENE_SELL;
                    m_pu_curUnit = m_vec_curPocket.elementAt(menuScrollIndex);
                    changeState(SCENE_BUYORSELL);
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = lastCommandID;
                m_pu_curUnit = null;
                m_vec_curPocket.removeAllElements();
                changeState(SCENE_SETOUTMENU);
                break;
            default:
                break;
        }
    }

    private void sellKeyFlick(int iScanCode) {
    }

    /**
     * Quantity screen shared by buying and selling, told apart by lastState. Left lowers the
     * count, stopping at 0. Right raises it while the total stays affordable (buying, cap 99) or
     * while stock lasts (selling).
     */
    private void buyOrSellKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_LEFT:
                if (buyItemCount > 0) {
                    buyItemCount--;
                }
                break;
            case GameFullCanvas.KEY_RIGHT:
                if (lastState == SCENE_BUY) {
                    // The check uses the total for one more unit. Example: price 30 and 100 money
                    // allow 1, 2 and 3 (90); 4 would cost 120 and is refused.
                    if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Money * (buyItemCount + 1) <= Role.totalMoney && buyItemCount < 99) {
                        buyItemCount++;
                    }
                } else if (lastState == SCENE_SELL) {
                    if (m_pu_curUnit.count > buyItemCount) {
                        buyItemCount++;
                    }
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                if (lastState == SCENE_BUY) {
                    if (buyItemCount > 0) {
                        // Confirm with a count of 0 changes nothing, but the count is still reset
                        // below.
                        Role.totalMoney -= GameConst.ITEMS[m_pu_curUnit.ID].m_short_Money * buyItemCount;
                        getItem(m_pu_curUnit.ID, buyItemCount);
                        frameTimer = 30;
                        changeState(SCENE_BUYSUCCEED);
                    }
                } else if (lastState == SCENE_SELL) {
                    if (buyItemCount > 0) {
                        // Sale price is a quarter of the item price per unit, with integer
                        // division: price 30 sells for 7 each, so 3 units bring 21. removeItem
                        // takes from the level-0 entry, and getItemStock rebuilds the list because
                        // sold-out entries disappear.
                        Role.totalMoney += (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Money / 4) * buyItemCount;
                        removeItem(m_pu_curUnit.ID, 0, buyItemCount);
                        getItemStock(currentCommandID);
                        frameTimer = 30;
                        changeState(SCENE_BUYSUCCEED);
                    }
                }
                buyItemCount = 0;
                // The list may have shrunk, so the cursor is clamped to its last entry. In the
                // sell path getItemStock has already set it to 0.
                if (menuScrollIndex >= m_vec_curPocket.size()) {
                    menuScrollIndex = m_vec_curPocket.size() - 1;
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                buyItemCount = 0;
                changeState(lastState);
                break;
            default:
                break;
        }
    }

    private void buyOrSellKeyFlick(int iScanCode) {
    }

    /**
     * Confirm leaves the success notice early; otherwise drawBuySucceed returns to lastState when
     * its timer runs out.
     */
    private void buySucceedKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_SOFTKEY1:
                frameTimer = 0;
                changeState(lastState);
                break;
            default:
                break;
        }
    }

    private void buySucceedKeyFlick(int iScanCode) {
    }

    /**
     * Two-entry music menu where up and down both toggle the cursor. On sets the flag and plays
     * track 2 looping; off pauses the player.
     */
    private void musicSetKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                currentCommandID = (currentCommandID + 1) % 2;
                break;
            case GameFullCanvas.KEY_DOWN:
                currentCommandID = (currentCommandID + 1) % 2;
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                switch (currentCommandID) {
                    case 0:
                        music = true;
                        curMusicIndex = 2;
                        playGamePlayerArray(curMusicIndex, true);
                        break;
                    case 1:
                        music = false;
                        curMediaPlayer.pauseGamePlayerArray();
                        break;
                    default:
                        break;
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 0;
                changeState(SCENE_SYSTEMMENU);
                break;
            default:
                break;
        }
    }

    private void musicSetKeyFlick(int iScanCode) {
    }

    /**
     * Save slots wrap modulo GamePage.RECORD_TOTAL. Up adds 2, which with three slots is one step
     * back (0 → 2).
     */
    private void saveKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                currentCommandID += 2;
                currentCommandID %= GamePage.RECORD_TOTAL;
                break;
            case GameFullCanvas.KEY_DOWN:
                currentCommandID++;
                currentCommandID %= GamePage.RECORD_TOTAL;
                break;
            // inBattelSave is set to 0 so that loading this slot returns to the field. frameTimer
            // 20 is the delay before drawSaving writes the save.
            case GameFullCanvas.KEY_SOFTKEY1:
                frameTimer = 20;
                inBattelSave = 0;
                changeState(SCENE_SAVING);
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 2;
                changeState(SCENE_SYSTEMMENU);
                break;
            default:
                break;
        }
    }

    private void saveKeyFlick(int iScanCode) {
    }

    /**
     * Load screen, with the cursor moving as in saveKeyPress. Only slots whose RECORD_BATTELINDEX
     * is not negative can be loaded; drawRecord shows the others as empty.
     */
    private void loadKeyPress(int iScanCode) {
        switch (iScanCode) {
            case GameFullCanvas.KEY_UP:
                currentCommandID += 2;
                currentCommandID %= GamePage.RECORD_TOTAL;
                break;
            case GameFullCanvas.KEY_DOWN:
                currentCommandID++;
                currentCommandID %= GamePage.RECORD_TOTAL;
                break;
            case GameFullCanvas.KEY_SOFTKEY1:
                if (GamePage.RECORD_BATTELINDEX[currentCommandID] >= 0) {
                    // Current progress, the pocket and cached images are cleared before
                    // loadData_BIN refills them. The loaded inBattelSave then decides between
                    // resuming in the fight frame with track 3 or returning to the setout menu
                    // with track 2.
                    initDate();
                    initDataForDeath();
                    m_vec_pocket.removeAllElements();
                    Release();
                    loadData_BIN(GameAppBase.g_view.mContext, currentCommandID, false);
                    currentCommandID = 0;
                    if (inBattelSave == 1) {
                        inBattelSave = -1;
                        // In-battle saves resume directly in the fight frame's normal battle
                        // state, and the flag is cleared so it does not carry over.
                        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_FIGHT, GameSwitch.SWITCH_ANIMATION, GameFightArea.SCENE_NORMALINBATTEL);
                        curMusicIndex = 3;
                    } else {
                        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_SCENE, GameSwitch.SWITCH_ANIMATION, SCENE_SETOUTMENU);
                        curMusicIndex = 2;
                    }
                }
                break;
            case GameFullCanvas.KEY_SOFTKEY2:
                currentCommandID = 1;
                changeState(SCENE_SYSTEMMENU);
                break;
            default:
                break;
        }
    }

    private void loadKeyFlick(int iScanCode) {
    }

    /**
     * Advances dialog only once drawDialog has shown a full page or the whole text. If text
     * remains, bumping the counter off a multiple of 24 lets drawDialog resume revealing. Example
     * with 40 characters: reveal stops at 24, a key makes it 25, reveal runs on to 40, and the
     * next key moves to the next section.
     */
    private void dialogKeyPress(int iScanCode) {
        if (m_is_DialogSectOver && iScanCode != GameFullCanvas.KEY_NULL) {
            if (m_i_DialogScrollTimer < m_str_Dialog[m_i_DialogSectID][1].length()) {
                m_i_DialogScrollTimer++;
                m_is_DialogSectOver = false;
            } else {
                // Past the last section, the portraits leave via SCENE_ROLEBEOFF. Otherwise the
                // next speaker's code picks the animation: a speaker already on the left or right
                // gives roleDir −1 or −2, and any other speaker gives the side digit (0 or 1), so
                // drawDialog clears that side first. Example: code 2105 with speaker 2 on neither
                // side gives roleDir 1.
                m_i_DialogSectID++;
                if (m_i_DialogSectID >= m_str_Dialog.length) {
                    m_i_DialogScrollTimer = 0;
                    frameTimer = -10;
                    changeState(SCENE_ROLEBEOFF);
                } else {
                    // The code is parsed from text here; a first cell that is not a number throws
                    // NumberFormatException.
                    int nextId = Integer.parseInt(m_str_Dialog[m_i_DialogSectID][0]);
                    curDialogLength = (byte) m_str_Dialog[m_i_DialogSectID - 1].length;
                    if (leftRole == nextId / 1000) {
                        roleDir = -1;
                    } else if (rightRole == nextId / 1000) {
                        roleDir = -2;
                    } else {
                        roleDir = (byte) (nextId % 1000 / 100);
                    }
                    viewCount = 0;
                    frameTimer = -10;
                    m_i_DialogScrollTimer = 0;
                }
                m_is_DialogSectOver = false;
            }
        }
    }

    private void dialogKeyFlick(int iScanCode) {
    }

    /**
     * Any key starts fading the current text block out; drawBlackBg then moves on to the next
     * block.
     */
    private void blackBgKeyPress(int iScanCode) {
        if (iScanCode != GameFullCanvas.KEY_NULL) {
            isReverse = true;
        }
    }

    private void blackBgKeyFlick(int iScanCode) {
    }

    private void blackBgWithCgKeyPress(int iScanCode) {
        if (iScanCode != GameFullCanvas.KEY_NULL) {
            isReverse = true;
        }
    }

    private void blackBgWithCgKeyFlick(int iScanCode) {
    }

    /**
     * A key cuts the scene title short and returns to the event runner with the dialog counters
     * reset.
     */
    private void typeCoureKeyPress(int iScanCode) {
        if (iScanCode != GameFullCanvas.KEY_NULL) {
            frameTimer = 0;
            m_i_DialogScrollTimer = -2;
            m_i_DialogSectID = 0;
            changeState(SCENE_MEETNPC);
        }
    }

    private void typeCoureKeyFlick(int iScanCode) {
    }

    /**
     * A key dismisses the tip and returns to the event runner with the dialog counters reset for
     * the next event.
     */
    private void tipKeyPress(int iScanCode) {
        if (iScanCode != GameFullCanvas.KEY_NULL) {
            m_i_DialogScrollTimer = -2;
            m_i_DialogSectID = 0;
            changeState(SCENE_MEETNPC);
        }
    }

    private void tipKeyFlick(int iScanCode) {
    }

    /**
     * Hit-tests a 100×280 column of seven rows ending 76 px above the bottom, and passes the row
     * index to menuItemKeyPress.
     */
    protected void setoutMenuKeyPress(int x, int y) {
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - 280 - 76, 100, 280, 7, true);
        menuItemKeyPress(x, y, result);
    }

    private void stateMenuKeyPress(int x, int y) {
        // The arrow zones are the arrow images at y 80 padded by 40 px, with the right zone flush
        // against x 320. The 138×66 zone at the bottom right acts as back.
        if (PointerPressedItem(x, y, 0, 80, s_img_normalUI2[31].getWidth() + 40, s_img_normalUI2[31].getHeight() + 40)) {
            stateMenuKeyPress(GameFullCanvas.KEY_LEFT);
        } else if (PointerPressedItem(x, y, 320 - s_img_normalUI2[32].getWidth() - 40, 80, s_img_normalUI2[32].getWidth() + 40, s_img_normalUI2[32].getHeight() + 40)) {
            stateMenuKeyPress(GameFullCanvas.KEY_RIGHT);
        } else if (PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 66)) {
            stateMenuKeyPress(GameFullCanvas.KEY_SOFTKEY2);
        }
    }

    /**
     * The first tap on a slot selects it, and a second tap on the same slot confirms it. Taps
     * outside the slot list go to menuItemKeyPress with −1, and the arrow zones are checked
     * afterwards either way.
     */
    private void equipMentKeypress(int x, int y) {
        int result = PointerPressedMenu(x, y, 8, 266, 304, 104, 4, true);
        if (result >= 0) {
            if (menuScrollIndex != result) {
                menuScrollIndex = result;
            } else {
                equipMentKeypress(GameFullCanvas.KEY_SOFTKEY1);
            }
        } else {
            menuItemKeyPress(x, y, -1);
        }
        if (PointerPressedItem(x, y, 0, 80, s_img_normalUI2[31].getWidth() + 40, s_img_normalUI2[31].getHeight() + 40)) {
            equipMentKeypress(GameFullCanvas.KEY_LEFT);
        } else if (PointerPressedItem(x, y, 320 - s_img_normalUI2[32].getWidth() - 40, 80, s_img_normalUI2[32].getWidth() + 40, s_img_normalUI2[32].getHeight() + 40)) {
            equipMentKeypress(GameFullCanvas.KEY_RIGHT);
        }
    }

    private void itemMenuKeyPress(int x, int y) {
        // Category tabs take priority: a tap on a tab is consumed by sameForKeyPress and nothing
        // else is tested.
        if (!sameForKeyPress(x, y)) {
            int lenght = m_vec_curPocket.size();
            // Nine rows inside the list area starting at y 101, where drawStock draws its 26-px
            // rows.
            int result = PointerPressedMenu(x, y, 8, 101, 304, 234, 9, true);
            menuSrcollKeyPress(9, result, lenght, menuScrollIndex, true);
            if (PointerPressedItem(x, y, 107, 60, s_img_normalUI2[31].getWidth(), s_img_normalUI2[31].getHeight())) {
                itemMenuKeyPress(GameFullCanvas.KEY_LEFT);
            } else if (PointerPressedItem(x, y, 276, 60, s_img_normalUI2[32].getWidth(), s_img_normalUI2[32].getHeight())) {
                itemMenuKeyPress(GameFullCanvas.KEY_RIGHT);
            } else if (PointerPressedItem(x, y, 196, GameConst.SCREEN_HEIGHT - 56, 138, 66)) {
                itemMenuKeyPress(GameFullCanvas.KEY_SOFTKEY2);
            }
        }
    }

    private void systemMenuKeyPress(int x, int y) {
        // Four rows in a 160-px block ending 76 px above the bottom.
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - 76 - 160, 200, 160, 4, true);
        menuItemKeyPress(x, y, result);
    }

    private void changeEquipKeyPress(int x, int y) {
        int lenght = m_vec_curPocket.size();
        // Four rows in the 104-px list at y 266, which drawChangeEquip draws at 26 px per row.
        int result = PointerPressedMenu(x, y, 8, 266, 304, 104, 4, true);
        menuSrcollKeyPress(4, result, lenght, menuScrollIndex, true);
        menuItemKeyPress(x, y, -1);
    }

    private void buyKeyPress(int x, int y) {
        if (!sameForKeyPress(x, y)) {
            int lenght = m_vec_curPocket.size();
            int result = PointerPressedMenu(x, y, 8, 101, 304, 234, 9, true);
            menuSrcollKeyPress(9, result, lenght, menuScrollIndex, true);
            menuItemKeyPress(x, y, -1);
            // The hit boxes sit where drawStock draws the category arrows, at x 107 and 276.
            if (PointerPressedItem(x, y, 107, 60, s_img_normalUI2[31].getWidth(), s_img_normalUI2[31].getHeight())) {
                buyKeyPress(GameFullCanvas.KEY_LEFT);
            } else if (PointerPressedItem(x, y, 276, 60, s_img_normalUI2[32].getWidth(), s_img_normalUI2[32].getHeight())) {
                buyKeyPress(GameFullCanvas.KEY_RIGHT);
            }
        }
    }

    private void sellKeyPress(int x, int y) {
        if (!sameForKeyPress(x, y)) {
            int lenght = m_vec_curPocket.size();
            int result = PointerPressedMenu(x, y, 8, 101, 304, 234, 9, true);
            menuSrcollKeyPress(9, result, lenght, menuScrollIndex, true);
            menuItemKeyPress(x, y, -1);
            if (PointerPressedItem(x, y, 107, 60, s_img_normalUI2[31].getWidth(), s_img_normalUI2[31].getHeight())) {
                sellKeyPress(GameFullCanvas.KEY_LEFT);
            } else if (PointerPressedItem(x, y, 276, 60, s_img_normalUI2[32].getWidth(), s_img_normalUI2[32].getHeight())) {
                sellKeyPress(GameFullCanvas.KEY_RIGHT);
            }
        }
    }

    private void buyOrSellKeyPress(int x, int y) {
        // The hit boxes at x 194 and 283 match where drawBuyOrSell draws the arrows, which sway up
        // to 2 px outward.
        if (PointerPressedItem(x, y, 194, GameConst.SCREEN_HEIGHT / 2 - 5 - 17, s_img_normalUI2[31].getWidth(), s_img_normalUI2[31].getHeight())) {
            buyOrSellKeyPress(GameFullCanvas.KEY_LEFT);
        } else if (PointerPressedItem(x, y, 283, GameConst.SCREEN_HEIGHT / 2 - 5 - 17, s_img_normalUI2[32].getWidth(), s_img_normalUI2[32].getHeight())) {
            buyOrSellKeyPress(GameFullCanvas.KEY_RIGHT);
        } else {
            menuItemKeyPress(x, y, -1);
        }
    }

    private void buySucceedKeyPress(int x, int y) {
        buySucceedKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    private void musicSetKeyPress(int x, int y) {
        int result = PointerPressedMenu(x, y, 0, GameConst.SCREEN_HEIGHT - 76 - 80, 200, 80, 2, true);
        menuItemKeyPress(x, y, result);
    }

    private void saveKeyPress(int x, int y) {
        // The slot block is 288 px tall and centred vertically, the same origin drawRecord uses.
        int result = PointerPressedMenu(x, y, 0, (GameConst.SCREEN_HEIGHT - 288) / 2, 320, 288, GamePage.RECORD_TOTAL, true);
        menuItemKeyPress(x, y, result);
    }

    private void loadKeyPress(int x, int y) {
        int result = PointerPressedMenu(x, y, 0, (GameConst.SCREEN_HEIGHT - 288) / 2, 320, 288, GamePage.RECORD_TOTAL, true);
        menuItemKeyPress(x, y, result);
    }

    private void dialogKeyPress(int x, int y) {
        // A tap acts as a confirm key; any key other than KEY_NULL would do the same.
        dialogKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    private void blackBgKeyPress(int x, int y) {
        blackBgKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    private void blackBgWithCgKeyPress(int x, int y) {
        blackBgWithCgKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    private void typeCoureKeyPress(int x, int y) {
        typeCoureKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    private void tipKeyPress(int x, int y) {
        tipKeyPress(GameFullCanvas.KEY_SOFTKEY1);
    }

    /**
     * 处理分类标签的点击
     */
    private boolean sameForKeyPress(int x, int y) {
        // Five 28-px tabs (140 / 5) starting at x 133, where drawStock draws the category icons.
        // The shop has four categories, so in the buy state the fifth tab is ignored but the tap
        // is still consumed. In other states the tab picks the pocket category.
        int result = PointerPressedMenu(x, y, 133, 57, 140, 28, 5, false);
        if (result >= 0) {
            if (frameState == SCENE_BUY) {
                if (result < 4) {
                    currentCommandID = result;
                    menuScrollIndex = 0;
                    menuScrollCount = 0;
                    getCurShopPocket(currentCommandID);
                }
            } else {
                currentCommandID = result;
                getItemStock(currentCommandID);
            }
            return true;
        }
        return false;
    }


    /**
     * Seven menu rows labelled from strip image 23, lifted 77 px.
     */
    protected void drawSetoutMenu(Canvas canvas, Paint paint) {
        drawDialogBg();
        drawVerticalMenu(7, 23, 0, 7, -77);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 1);
    }

    /**
     * Entering the start state draws nothing. It hands over to the fight frame's campaign message
     * with track 3 and resets the weather modulus and the round count.
     */
    private void drawStartMenu(Canvas canvas, Paint paint) {
        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_FIGHT, GameSwitch.SWITCH_ANIMATION, GameFightArea.SCENE_CAMPAIGNMESSAGE);
        curMusicIndex = 3;
        choiceMenuItem(0, 0, 0);
        GameFightArea.WEATHER_MODULUS = 0;
        GameAppBase.g_view.m_frame_fight.WM_ROUNDNUM = 0;
    }

    /**
     * Status screen: general details and skills drawn from generalToRole.
     */
    private void drawStateMenu(Canvas canvas, Paint paint) {
        drawCurRoleMessage(generalToRole);
        drawSkillMessage(generalToRole);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, false);
    }


    /**
     * Equipment screen: general details plus the four-slot panel from drawEquipMessage.
     */
    private void drawEquipMenu(Canvas canvas, Paint paint) {
        drawCurRoleMessage(generalToRole);
        drawEquipMessage(generalToRole);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
    }

    /**
     * Same layout as the shop, with the header taken from row offset 22 of image 71 (the shop uses
     * offset 0).
     */
    private void drawItemManu(Canvas canvas, Paint paint) {
        drawDask();
        drawStock();
        s_img_normalUI2[71].drawClipImage(canvas, setRect(rect, 45, 8, 64, 22), 0, 22);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, false);
    }

    /**
     * System menu: four rows labelled from strip image 24.
     */
    private void drawSystemMenu(Canvas canvas, Paint paint) {
        drawDialogBg();
        drawVerticalMenu(4, 24, 0, 4, -77);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, true);
    }


    /**
     * Change screen with up to four candidate rows from y 266, 26 px each; the highlighted row
     * sits at (menuScrollIndex − menuScrollCount) × 26. findImage rewrites its array in place:
     * afterwards r[0] is used as a name image index and r[1] as the 22-px row in that image. On
     * screens taller than 480 the details block is drawn 28 px higher by translating the canvas
     * and then restoring it.
     */
    private void drawChangeEquip(Canvas canvas, Paint paint) {
        drawCurRoleMessage(generalToRole);
        GameAppBase.g_view.m_frame_page.drawBlueTile(canvas, 8, 266, 304, 122);
        if (GameConst.SCREEN_HEIGHT > 480) {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, 378, 304, 112), true);
        } else {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, 378, 304, 58), true);
        }
        int[] r = new int[2];
        if (!m_vec_curPocket.isEmpty()) {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, (menuScrollIndex - menuScrollCount) * 13 * 2 + 266, 304, 26), true);
            s_img_normalUI2[13].drawImage(canvas, GameFullCanvas.FPSTimer / 3 % 2 + 26, (menuScrollIndex - menuScrollCount) * 13 * 2 + 272);
            PocketUnit p = m_vec_curPocket.elementAt(menuScrollIndex);
            r[0] = p.ID;
            findImage(r);
            if (GameConst.SCREEN_HEIGHT > 480) {
                canvas.save();
                canvas.translate(0, -28);
            }
            // The selected item's long name comes from the image 34 entries after its list name
            // image, centred, with its description drawn below.
            s_img_normalUI2[r[0] + 34].drawClipImage(canvas, setRect(rect, (320 - s_img_normalUI2[r[0] + 34].width) / 2, GameConst.SCREEN_HEIGHT - 68, 320, 22), 0, r[1] * 11 * 2);
            drawIntroMessage(p.ID, 0, 0, getEquipCount(p.ID), 30);
            if (GameConst.SCREEN_HEIGHT > 480) {
                canvas.restore();
            }
        }
        // Rows are drawn from menuScrollCount onward, stopping after the fourth. IDs below 52 also
        // get an element icon from image 83, chosen by the item's m_byte_ElementIndex.
        for (int i = 0; i < m_vec_curPocket.size(); i++) {
            PocketUnit p = m_vec_curPocket.elementAt(menuScrollCount + i);
            r[0] = p.ID;
            findImage(r);
            s_img_normalUI2[59].drawClipImage(canvas, setRect(rect, 70, i * 13 * 2 + 266, 26, 26), (GameConst.ITEMS[(p.ID)].m_short_ItemImgIndex) * 13 * 2, 0);
            s_img_normalUI2[r[0]].drawClipImage(canvas, setRect(rect, 94, i * 13 * 2 + 266 + 2, s_img_normalUI2[r[0]].getWidth(), 22), 0, r[1] * 11 * 2);
            s_img_normalUI2[64].drawImage(canvas, 270, i * 13 * 2 + 272);
            drawNumStringL2R(p.count, 283, i * 13 * 2 + 270, 0, s_img_normalUI2[0], canvas);
            if (p.ID < 52) {
                s_img_normalUI2[83].drawClipImage(canvas, setRect(rect, 235, i * 13 * 2 + 266, 28, 22), GameConst.ITEMS[p.ID].m_byte_ElementIndex * 14 * 2, 0);
            }
            if (i == 3) {
                break;
            }
        }

        // Stat preview against the item now in the slot. A stat the candidate raises shows current
        // + candidate bonus − equipped bonus, in digit image 58 when the candidate's bonus is
        // larger and 86 otherwise. Other stats show unchanged in image 0. Example: hp 120 with +10
        // equipped and +25 offered shows 135 in image 58.
        if (curEquipID >= 0) {
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Hp > 0) {
                drawNumStringL2R(curGeneral.hp + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Hp - GameConst.ITEMS[curEquipID].m_short_Hp, 182, 46, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Hp > GameConst.ITEMS[curEquipID].m_short_Hp ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.hp, 182, 46, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Mp > 0) {
                drawNumStringL2R(curGeneral.mp + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Mp - GameConst.ITEMS[curEquipID].m_short_Mp, 182, 62, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Mp > GameConst.ITEMS[curEquipID].m_short_Mp ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.mp, 182, 62, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_byte_Sp > 0) {
                drawNumStringL2R(curGeneral.sp + GameConst.ITEMS[m_pu_curUnit.ID].m_byte_Sp - GameConst.ITEMS[curEquipID].m_byte_Sp, 182, 78, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_byte_Sp > GameConst.ITEMS[curEquipID].m_byte_Sp ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.sp, 182, 78, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Attack > 0) {
                drawNumStringL2R(curGeneral.strength + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Attack - GameConst.ITEMS[curEquipID].m_short_Attack, 128, 160, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Attack > GameConst.ITEMS[curEquipID].m_short_Attack ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.strength, 128, 160, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Cor > 0) {
                drawNumStringL2R(curGeneral.cor + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Cor - GameConst.ITEMS[curEquipID].m_short_Cor, 128, 187, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Cor > GameConst.ITEMS[curEquipID].m_short_Cor ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.cor, 128, 187, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Spirit > 0) {
                drawNumStringL2R(curGeneral.spirit + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Spirit - GameConst.ITEMS[curEquipID].m_short_Spirit, 128, 214, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Spirit > GameConst.ITEMS[curEquipID].m_short_Spirit ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.spirit, 128, 214, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Agility > 0) {
                drawNumStringL2R(curGeneral.agility + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Agility - GameConst.ITEMS[curEquipID].m_short_Agility, 254, 160, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Agility > GameConst.ITEMS[curEquipID].m_short_Agility ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.agility, 254, 160, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Luck > 0) {
                drawNumStringL2R(curGeneral.luck + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Luck - GameConst.ITEMS[curEquipID].m_short_Luck, 254, 187, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Luck > GameConst.ITEMS[curEquipID].m_short_Luck ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.luck, 254, 187, 0, s_img_normalUI2[0], canvas);
            }
            if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Speed > 0) {
                drawNumStringL2R(curGeneral.speed + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Speed - GameConst.ITEMS[curEquipID].m_short_Speed, 254, 214, 0, s_img_normalUI2[GameConst.ITEMS[m_pu_curUnit.ID].m_short_Speed > GameConst.ITEMS[curEquipID].m_short_Speed ? 58 : 86], canvas);
            } else {
                drawNumStringL2R(curGeneral.speed, 254, 214, 0, s_img_normalUI2[0], canvas);
            }
        } else {
            if (curEquipID < 0) {
                // With an empty slot nothing is subtracted: the candidate's positive bonuses are
                // added and always shown with image 58.
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Hp > 0) {
                    drawNumStringL2R(curGeneral.hp + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Hp, 182, 46, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.hp, 182, 46, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Mp > 0) {
                    drawNumStringL2R(curGeneral.mp + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Mp, 182, 62, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.mp, 182, 62, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_byte_Sp > 0) {
                    drawNumStringL2R(curGeneral.sp + GameConst.ITEMS[m_pu_curUnit.ID].m_byte_Sp, 182, 78, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.sp, 182, 78, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Attack > 0) {
                    drawNumStringL2R(curGeneral.strength + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Attack, 128, 160, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.strength, 128, 160, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Cor > 0) {
                    drawNumStringL2R(curGeneral.cor + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Cor, 128, 187, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.cor, 128, 187, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Spirit > 0) {
                    drawNumStringL2R(curGeneral.spirit + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Spirit, 128, 214, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.spirit, 128, 214, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Agility > 0) {
                    drawNumStringL2R(curGeneral.agility + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Agility, 254, 160, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.agility, 254, 160, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Luck > 0) {
                    drawNumStringL2R(curGeneral.luck + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Luck, 254, 187, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.luck, 254, 187, 0, s_img_normalUI2[0], canvas);
                }
                if (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Speed > 0) {
                    drawNumStringL2R(curGeneral.speed + GameConst.ITEMS[m_pu_curUnit.ID].m_short_Speed, 254, 214, 0, s_img_normalUI2[58], canvas);
                } else {
                    drawNumStringL2R(curGeneral.speed, 254, 214, 0, s_img_normalUI2[0], canvas);
                }
            }
        }
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
    }

    /**
     * Text is centred assuming 24 px per character.
     */
    private void drawCurEquipScant(Canvas canvas, Paint paint) {
        drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
        strMsg = "無可更換裝備";
        drawString(strMsg, -1, 0, strMsg.length(), (m_screenWidth - strMsg.length() * 24) / 2, (m_screenHeight - 24) / 2 - 2);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, false);
    }

    /**
     * Shop screen: header, stock panel and the buy title from row offset 0 of image 71.
     */
    private void drawBuy(Canvas canvas, Paint paint) {
        drawDask();
        drawStock();
        s_img_normalUI2[71].drawClipImage(canvas, setRect(rect, 45, 8, 64, 22), 0, 0);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
    }

    /**
     * Selling reuses the shop layout; drawStock shows quarter prices when the state is SCENE_SELL.
     */
    private void drawSell(Canvas canvas, Paint paint) {
        drawBuy(canvas, paint);
    }

    /**
     * Quantity overlay. The total shown is count × price when buying and count × (price / 4) when
     * selling, the same sums buyOrSellKeyPress applies. The arrows sway by FPSTimer / 6 % 3 px,
     * and two-digit counts start 8 px further left.
     */
    private void drawBuyOrSell(Canvas canvas, Paint paint) {
        drawSlidRect(canvas, paint, -13540217, setRect(rect, 0, GameConst.SCREEN_HEIGHT / 2 - 7 - 17, 320, 26), true);
        drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, GameConst.SCREEN_HEIGHT - 140, 304, 95), true);
        if (lastState == SCENE_BUY) {
            s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 42, GameConst.SCREEN_HEIGHT - 112, 132, 26), 0, 390);
            s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 42, GameConst.SCREEN_HEIGHT / 2 - 7 - 17, 122, 26), 0, 364);
            drawNumStringL2R(buyItemCount * GameConst.ITEMS[m_pu_curUnit.ID].m_short_Money, 162, GameConst.SCREEN_HEIGHT - 100, 0, s_img_normalUI2[0], canvas);
        } else if (lastState == SCENE_SELL) {
            s_img_normalUI2[46].drawClipImage(canvas, setRect(rect, 42, GameConst.SCREEN_HEIGHT - 112, 132, 26), 0, 78);
            s_img_normalUI2[60].drawClipImage(canvas, setRect(rect, 151, GameConst.SCREEN_HEIGHT - 100, 6, 12), 0, 0);
            s_img_normalUI2[84].drawImage(canvas, 42, GameConst.SCREEN_HEIGHT / 2 - 7 - 17);
            drawNumStringL2R(buyItemCount * (GameConst.ITEMS[m_pu_curUnit.ID].m_short_Money / 4), 167, GameConst.SCREEN_HEIGHT - 102, 0, s_img_normalUI2[0], canvas);
        }
        s_img_normalUI2[31].drawImage(canvas, 194 - GameFullCanvas.FPSTimer / 6 % 3, GameConst.SCREEN_HEIGHT / 2 - 5 - 17);
        s_img_normalUI2[32].drawImage(canvas, 283 + GameFullCanvas.FPSTimer / 6 % 3, GameConst.SCREEN_HEIGHT / 2 - 5 - 17);
        if (buyItemCount < 10) {
            drawNumStringL2R(buyItemCount, 240, GameConst.SCREEN_HEIGHT / 2 - 17, 0, s_img_normalUI2[0], canvas);
        } else {
            drawNumStringL2R(buyItemCount, 232, GameConst.SCREEN_HEIGHT / 2 - 17, 0, s_img_normalUI2[0], canvas);
        }
    }

    /**
     * Counts down from the 30 set on confirm and returns to lastState once the timer drops below
     * 0, which is after 31 frames.
     */
    private void drawBuySucceed(Canvas canvas, Paint paint) {
        if (--frameTimer < 0) {
            frameTimer = 0;
            changeState(lastState);
        }
        drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
        strMsg = "交易成功";
        drawString(strMsg, -1, 0, strMsg.length(), (m_screenWidth - strMsg.length() * 24) / 2, (m_screenHeight - 24) / 2 - 2);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, true);
    }

    /**
     * Music menu: two rows labelled from image 70.
     */
    private void drawMenuScene(Canvas canvas, Paint paint) {
        drawDialogBg();
        drawVerticalMenu(2, 70, 0, 2, -77);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, true);
    }

    /**
     * Save screen: scene frame plus the slot list, with the cursor on currentCommandID.
     */
    private void drawSaveMenu(Canvas canvas, Paint paint) {
        drawDialogBg();
        drawRecord(currentCommandID);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(1, 0, true);
    }

    /**
     * Loading reuses the save screen drawing; only the input handling differs.
     */
    private void drawLoad(Canvas canvas, Paint paint) {
        drawSaveMenu(canvas, paint);
    }

    /**
     * Counts down from 20. At 0 the slot is written, the timer is refilled to 20 and the success
     * state is shown for that long. Up to two dots follow the saving label, their count cycling
     * with frameTimer / 6 % 3. drawMenuScene needs the scene background that drawDialogBg loaded
     * for the save menu.
     */
    private void drawSaving(Canvas canvas, Paint paint) {
        if (--frameTimer <= 0) {
            frameTimer = 20;
            saveData_BIN(GameAppBase.g_view.mContext, currentCommandID);
            changeState(SCENE_SAVESUCCESS);
        }
        drawMenuScene();
        drawRecord(currentCommandID);
        setRect(GameScene.rect, 122, GameConst.SCREEN_HEIGHT - 32, 76, s_img_normalUI2[26].getHeight());
        s_img_normalUI2[26].drawClipImage(canvas, GameScene.rect, 0, 0);
        for (int i = 0; i < frameTimer / 6 % 3; i++) {
            s_img_normalUI2[27].drawImage(canvas, i * 5 * 2 + 200, GameConst.SCREEN_HEIGHT - 16);

        }
    }

    /**
     * Counts down the 20 frames left by drawSaving. The message is drawn as two 52-px slices of
     * image 26, taken from x 0 and x 76.
     */
    private void drawSaveSuccess(Canvas canvas, Paint paint) {
        if (--frameTimer <= 0) {
            changeState(SCENE_SAVEMENU);
        }
        drawMenuScene();
        drawRecord(currentCommandID);
        setRect(GameScene.rect, 108, GameConst.SCREEN_HEIGHT - 32, 52, s_img_normalUI2[26].getHeight());
        s_img_normalUI2[26].drawClipImage(canvas, GameScene.rect, 0, 0);
        setRect(GameScene.rect, 160, GameConst.SCREEN_HEIGHT - 32, 52, s_img_normalUI2[26].getHeight());
        s_img_normalUI2[26].drawClipImage(canvas, GameScene.rect, 76, 0);
    }

    /**
     * Shown for the 20 frames set by buyKeyPress, then returns to the shop list.
     */
    private void drawScantMoney(Canvas canvas, Paint paint) {
        if (--frameTimer <= 0) {
            changeState(SCENE_BUY);
        }
        drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 24) / 2, 320, 72);
        strMsg = "金錢不足";
        drawString(strMsg, -1, 0, strMsg.length(), (m_screenWidth - strMsg.length() * 24) / 2, (m_screenHeight - 24) / 2 - 2);
        GameAppBase.g_view.m_frame_page.drawSelectBattel(0, 0, false);
    }

    private void drawNormal(Canvas canvas, Paint paint) {

    }

    /**
     * Dialog renderer and animator, run once per frame. i is the current section's code (see
     * m_str_Dialog). The roleDir branches below step the portraits, the sign animation and the
     * transition frames using frameTimer and viewCount, and they end by setting roleDir to −3,
     * after which the text is revealed one character per frame.
     */
    private void drawDialog(Canvas canvas, Matrix matrix, Paint paint) {
        drawDialogBg();
        int i = Integer.parseInt(m_str_Dialog[m_i_DialogSectID][0]);
        // Clears the left side for a new left speaker. If a left portrait is up and the last
        // section had text, two transition frames run on m_i_DialogScrollTimer (set to 0 by
        // dialogKeyPress). The portrait then slides out as frameTimer runs to 0 along x = (−10 −
        // frameTimer / 2) × 16: −9 gives −96 and −1 gives −160. Then roleDir 2 slides the new
        // speaker in.
        if (roleDir == 0) {
            if (rightRole >= 0) {
                s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, 155, GameConst.SCREEN_HEIGHT - 210 - 76);
            }
            if (leftRole >= 0) {
                if (m_i_DialogScrollTimer < DIALOG_VIEW_LINE_MAX && curDialogLength > 1) {
                    m_i_DialogScrollTimer++;
                    s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, 0, GameConst.SCREEN_HEIGHT - 210 - 76);
                    drawAutoFrame1(0, 0, 0, 0, m_i_DialogScrollTimer / 2 + 2);
                } else if (frameTimer < 0) {
                    frameTimer++;
                    if (leftRole >= 0) {
                        s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, (-10 - frameTimer / 2) * 16, GameConst.SCREEN_HEIGHT - 210 - 76);
                    }
                    if (frameTimer == 0) {
                        curDialog = 0;
                        leftRole = -1;
                        roleDir = 2;
                        frameTimer = -10;
                    }
                }

            } else if (rightRole >= 0) {
                if (frameTimer < 0) {
                    frameTimer = 0;
                }
                if (frameTimer < DIALOG_VIEW_LINE_MAX && curDialogLength > 1) {
                    frameTimer++;
                    drawAutoFrame1(0, 0, 0, 0, frameTimer / 2 + 2);
                    if (frameTimer == DIALOG_VIEW_LINE_MAX) {
                        curDialog = 0;
                        leftRole = -1;
                        roleDir = 2;
                        frameTimer = -10;
                    }
                }
            } else {
                curDialog = 0;
                leftRole = -1;
                roleDir = 2;
                frameTimer = -10;
            }
        } else if (roleDir == 1) {
            if (leftRole >= 0) {
                s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, 0, GameConst.SCREEN_HEIGHT - 210 - 76);
            }
            if (rightRole >= 0) {
                if (m_i_DialogScrollTimer < DIALOG_VIEW_LINE_MAX && curDialogLength > 1) {
                    m_i_DialogScrollTimer++;
                    s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, 155, GameConst.SCREEN_HEIGHT - 210 - 76);
                    drawAutoFrame1(0, 0, 0, 0, m_i_DialogScrollTimer / 2 + 2);
                } else if (frameTimer < 0) {
                    frameTimer++;
                    s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, frameTimer * 165 / 10 + 320, GameConst.SCREEN_HEIGHT - 210 - 76);
                    if (frameTimer == 0) {
                        curDialog = 1;
                        rightRole = -1;
                        roleDir = 3;
                        frameTimer = -10;
                    }
                }
            } else if (leftRole >= 0) {
                if (frameTimer < 0) {
                    frameTimer = 0;
                }
                if (frameTimer < DIALOG_VIEW_LINE_MAX && curDialogLength > 1) {
                    frameTimer++;
                    drawAutoFrame1(0, 0, 0, 0, frameTimer / 2 + 2);
                    if (frameTimer == DIALOG_VIEW_LINE_MAX) {
                        curDialog = 1;
                        rightRole = -1;
                        roleDir = 3;
                        frameTimer = -10;
                    }
                }
            } else {
                curDialog = 1;
                rightRole = -1;
                roleDir = 3;
                frameTimer = -10;
            }
        } else {
            // New left speaker. It slides in along x = frameTimer × 165 / 10 (−148 at −9, 0 at
            // rest), waits 12 frames, and plays its sign if the code's units digit is set. It then
            // runs two transition frames, or for a section without text takes the left side
            // straight away. The early return keeps text from drawing while this runs.
            if (roleDir == 2) {
                if (rightRole >= 0) {
                    s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, 155, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if (frameTimer >= 0) {
                    s_img_head[GameConst.dialogNpcHead[i / 1000]].drawImage(canvas, 0, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if (leftRole < 0) {
                    if (frameTimer < 0) {
                        frameTimer++;
                        s_img_head[GameConst.dialogNpcHead[i / 1000]].drawImage(canvas, frameTimer * 165 / 10, GameConst.SCREEN_HEIGHT - 210 - 76);
                    } else if (viewCount < 12) {
                        viewCount++;
                    } else if (i % 10 > 0 && viewCount < (dialogSign[(i % 10) - 1].getWidth() / 25 * 2 - 1) * 10 + 12) {
                        int offset = Math.abs(Math.abs(dialogSign[(i % 10) - 1].getWidth() / 25 - 1 - (viewCount - 12) / 10) - (dialogSign[(i % 10) - 1].getWidth() / 25 - 1));
                        viewCount++;
                        // Sign index 2 is drawn as a plain clip at x 105. Other signs go through
                        // drawRegion with the view matrix at x 195, reading frame (3 − offset).
                        if ((i % 10) - 1 == 2) {
                            setRect(rect, 105, GameConst.SCREEN_HEIGHT - 210 - 76, 25, 31);
                            dialogSign[2].drawClipImage(canvas, rect, offset * 25, 0);
                        } else {
                            dialogSign[(i % 10) - 1].drawRegion(canvas, matrix, (3 - offset) * 25, 0, 25, dialogSign[(i % 10) - 1].getHeight(), 195, GameConst.SCREEN_HEIGHT - 210 - 76);
                        }
                        if (viewCount == (dialogSign[(i % 10) - 1].getWidth() / 25 * 2 - 1) * 10 + 12) {
                            if (m_str_Dialog[m_i_DialogSectID].length <= 1) {
                                m_i_DialogScrollTimer = 0;
                                leftRole = (byte) (i / 1000);
                                leftExp = (byte) (i % 100 / 10);
                                roleDir = -3;
                            }
                        }
                    } else {
                        // Two transition frames: drawAutoFrame1 receives 3 and then 2 as
                        // frameTimer goes 1, 2. On the second frame the speaker is committed to
                        // the left with his tens digit in leftExp, and the text starts from 0.
                        if (frameTimer < DIALOG_VIEW_LINE_MAX && m_str_Dialog[m_i_DialogSectID].length > 1) {
                            frameTimer++;
                            drawAutoFrame1(0, 0, 0, 0, DIALOG_VIEW_LINE_MAX + 1 - frameTimer / 2);
                            if (frameTimer == DIALOG_VIEW_LINE_MAX) {
                                m_i_DialogScrollTimer = 0;
                                leftRole = (byte) (i / 1000);
                                leftExp = (byte) (i % 100 / 10);
                                roleDir = -3;
                            }
                        }
                    }
                    return;
                }
            }
            // Mirror for a new right speaker, sliding in along x = 155 − frameTimer × 165 / 10
            // (from 303 at −9 to 155 at rest) and committing to rightRole and rightExp.
            if (roleDir == 3) {
                if (leftRole >= 0) {
                    s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, 0, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if (frameTimer >= 0) {
                    s_img_head[GameConst.dialogNpcHead[i / 1000]].drawRegion(canvas, matrix, 155, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if (rightRole < 0) {
                    if (frameTimer < 0) {
                        frameTimer++;
                        s_img_head[GameConst.dialogNpcHead[i / 1000]].drawRegion(canvas, matrix, 155 - frameTimer * 165 / 10, GameConst.SCREEN_HEIGHT - 210 - 76);
                    } else if (viewCount < 12) {
                        viewCount++;
                    } else if (i % 10 > 0 && viewCount < (dialogSign[(i % 10) - 1].getWidth() / 25 * 2 - 1) * 10 + 12) {
                        int offset = Math.abs(Math.abs(dialogSign[(i % 10) - 1].getWidth() / 25 - 1 - (viewCount - 12) / 10) - (dialogSign[(i % 10) - 1].getWidth() / 25 - 1));
                        viewCount++;
                        if ((i % 10) - 1 == 2) {
                            setRect(rect, 285, GameConst.SCREEN_HEIGHT - 210 - 76, 25, 31);
                            dialogSign[2].drawClipImage(canvas, rect, offset * 25, 0);
                        } else {
                            dialogSign[(i % 10) - 1].drawRegion(canvas, matrix, (3 - offset) * 25, 0, 25, dialogSign[(i % 10) - 1].getHeight(), 195, GameConst.SCREEN_HEIGHT - 210 - 76);
                        }
                        if (viewCount == (dialogSign[(i % 10) - 1].getWidth() / 25 * 2 - 1) * 10 + 12) {
                            if (m_str_Dialog[m_i_DialogSectID].length <= 1) {
                                m_i_DialogScrollTimer = 0;
                                rightRole = (byte) (i / 1000);
                                rightExp = (byte) (i % 100 / 10);
                                roleDir = -3;
                            }
                        }
                    } else {
                        if (frameTimer < DIALOG_VIEW_LINE_MAX && m_str_Dialog[m_i_DialogSectID].length > 1) {
                            frameTimer++;
                            drawAutoFrame1(0, 0, 0, 0, DIALOG_VIEW_LINE_MAX + 1 - frameTimer / 2);
                            if (frameTimer == DIALOG_VIEW_LINE_MAX) {
                                m_i_DialogScrollTimer = 0;
                                rightRole = (byte) (i / 1000);
                                rightExp = (byte) (i % 100 / 10);
                                roleDir = -3;
                            }
                        }
                    }
                }
            } else //不动
            {
                // Steady phase: both present portraits are drawn at rest. For roleDir −1 or −2
                // with a sign digit, a transition runs first (frameTimer is clamped to −2 if the
                // last section had text, otherwise the full 10 frames pass). The sign then plays
                // without the 12-frame wait, and two more transition frames run before roleDir
                // becomes −3. Without a sign digit the text starts at once.
                if (leftRole >= 0) {
                    s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, 0, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if (rightRole >= 0) {
                    s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, 155, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if ((roleDir == -1 || roleDir == -2) && i % 10 > 0) {
                    if (frameTimer < 0) {
                        if (frameTimer < -DIALOG_VIEW_LINE_MAX && curDialogLength > 1) {
                            frameTimer = -DIALOG_VIEW_LINE_MAX;
                        }
                        frameTimer++;
                        drawAutoFrame1(0, 0, 0, 0, DIALOG_VIEW_LINE_MAX - frameTimer / 2);
                        return;
                    } else if (i % 10 > 0 && viewCount < (dialogSign[(i % 10) - 1].getWidth() / 25 * 2 - 1) * 10) {
                        int offset = Math.abs(Math.abs(dialogSign[(i % 10) - 1].getWidth() / 25 - 1 - viewCount / 10) - (dialogSign[(i % 10) - 1].getWidth() / 25 - 1));
                        viewCount++;
                        if (roleDir == -1) {
                            setRect(rect, 105, GameConst.SCREEN_HEIGHT - 210 - 76, 25, 31);
                            dialogSign[(i % 10) - 1].drawClipImage(canvas, rect, offset * 25, 0);
                        } else if (roleDir == -2) {
                            if ((i % 10) - 1 == 2) {
                                setRect(rect, 285, GameConst.SCREEN_HEIGHT - 210 - 76, 25, 31);
                                dialogSign[(i % 10) - 1].drawClipImage(canvas, rect, offset * 25, 0);
                            } else {
                                dialogSign[(i % 10) - 1].drawRegion(canvas, matrix, (3 - offset) * 25, 0, 25, dialogSign[(i % 10) - 1].getHeight(), 195, GameConst.SCREEN_HEIGHT - 210 - 76);
                            }
                        }
                        return;
                    } else {
                        if (frameTimer < DIALOG_VIEW_LINE_MAX && m_str_Dialog[m_i_DialogSectID].length > 1) {
                            frameTimer++;
                            drawAutoFrame1(0, 0, 0, 0, DIALOG_VIEW_LINE_MAX + 1 - frameTimer / 2);
                            return;
                        } else {
                            roleDir = -3;
                        }
                    }
                }

                // Text phase for sections with text. One character is revealed per frame until a
                // 24-character page or the whole text is shown; then m_is_DialogSectOver lets a
                // key continue. The name plate goes on the side given by the code's hundreds
                // digit.
                if (m_str_Dialog[m_i_DialogSectID].length >= DIALOG_VIEW_LINE_MAX) {
                    if (m_i_DialogScrollTimer < 0) {
                        m_i_DialogScrollTimer = 0;
                    }
                    if (m_i_DialogScrollTimer == 0 || ((m_i_DialogScrollTimer % 24 != 0) && m_i_DialogScrollTimer < m_str_Dialog[m_i_DialogSectID][1].length())) {
                        m_i_DialogScrollTimer++;
                    }
                    if (m_i_DialogSectID == -1) {
                        m_i_DialogSectID = 0;
                    }
                    drawAutoFrame1(0, GameConst.SCREEN_HEIGHT - 74 - 1, 320, 75, i % 1000 / 100);
                    // The continue marker bobs 0–2 px with FPSTimer / 3 % 3.
                    s_img_normalUI2[72].drawImage(canvas, 303, GameConst.SCREEN_HEIGHT - 12 + GameFullCanvas.FPSTimer / 3 % 3);
                    paint.setColor(0xffffffff);
                    paint.setTextSize(24);
                    int length = m_i_DialogScrollTimer / DRAW_LINE_NUM + 1;
                    // 逐字显示，每行12个字，每页两行
                    for (int ii = (m_i_DialogScrollTimer - 1) / 24 * DIALOG_VIEW_LINE_MAX; ii < length; ii++) {
                        canvas.drawText(m_str_Dialog[m_i_DialogSectID][1], ii * DRAW_LINE_NUM, (ii == length - 1 ? m_i_DialogScrollTimer % DRAW_LINE_NUM : DRAW_LINE_NUM) + ii * DRAW_LINE_NUM, DRAW_DIALOG_LEFT, DRAW_DIALOG_TOP + ii % DIALOG_VIEW_LINE_MAX * (11 + 17), paint);
                    }

                    // A page is done at every multiple of 24 characters and at the end of the
                    // text, whichever comes first.
                    if (m_i_DialogScrollTimer % 24 == 0 || m_i_DialogScrollTimer == m_str_Dialog[m_i_DialogSectID][1].length()) {
                        m_is_DialogSectOver = true;
                    } else {
                        m_is_DialogSectOver = false;
                    }
                } else {
                    // frameTimer is incremented in both tests. The frame that finds 40 reaches 42
                    // and draws one transition step, and the next frame goes past 42 and advances
                    // the section.
                    if (frameTimer++ >= 40) {
                        if (frameTimer++ < 42) {
                            drawAutoFrame1(0, 0, 0, 0, 2);
                        } else {
                            drawAutoFrame1(320 / ((frameTimer / 3) * 3 + 3), GameConst.SCREEN_HEIGHT - 30 - (frameTimer / 3 + 1) * 5, (frameTimer / 3 + 1) * 320 / 3, (frameTimer / 3 + 1) * 10, 2);

                            m_i_DialogSectID++;
                            if (m_i_DialogSectID >= m_str_Dialog.length) {
                                m_i_DialogScrollTimer = 0;
                                frameTimer = -10;
                                changeState(SCENE_ROLEBEOFF);
                            } else {
                                int nextId = Integer.parseInt(m_str_Dialog[m_i_DialogSectID][0]);
                                curDialogLength = (byte) m_str_Dialog[m_i_DialogSectID - 1].length;
                                if (leftRole == nextId / 1000) {
                                    roleDir = -1;
                                } else if (rightRole == nextId / 1000) {
                                    roleDir = -2;
                                } else {
                                    roleDir = (byte) (nextId % 1000 / 100);
                                }
                                viewCount = 0;
                                frameTimer = -10;
                                m_i_DialogScrollTimer = -2;
                            }
                            m_is_DialogSectOver = false;
                        }
                    }
                }

            }
        }

    }

    /**
     * Black screen with centred text blocks. Before a key, the text fades in one colour step per
     * frame while m_i_DialogScrollTimer climbs to 14. After a key it steps back while the counter
     * falls to 0, then moves on to the next block. After the last block the colour and counters
     * reset and the runner resumes.
     */
    private void drawBlackBg(Canvas canvas, Paint paint) {
        int alpha = 15790321;
        setRect(GameScene.rect, 0, 0, 320, GameConst.SCREEN_HEIGHT);
        drawSlidRect(canvas, paint, 0xff000000, GameScene.rect, true);
        if (isReverse) {
            if (m_i_DialogScrollTimer > 0) {
                m_i_DialogScrollTimer--;
                alphaColor -= -alpha;
                paint.setColor(alphaColor);
                for (int i = 0; i < m_str_Dialog[dialogIndex].length; i++) {
                    // Lines are 26 px apart around the middle: y = H/2 − 12 − (n − 1) × 13 + i ×
                    // 26. Example n = 3: offsets −38, −12 and 14.
                    canvas.drawText(m_str_Dialog[dialogIndex][i], 160, GameConst.SCREEN_HEIGHT / 2 - 12 - (m_str_Dialog[dialogIndex].length - 1) * 13 + i * 26, paint);
                }
            } else {
                isReverse = false;
                dialogIndex++;
                if (dialogIndex >= m_str_Dialog.length) {
                    alphaColor = 0xff000000;
                    dialogIndex = 0;
                    m_i_DialogScrollTimer = -2;
                    changeState(SCENE_MEETNPC);
                }
            }
        } else {
            if (m_i_DialogScrollTimer < 14) {
                m_i_DialogScrollTimer++;
                alphaColor -= alpha;
            }
            paint.setColor(alphaColor);
            for (int i = 0; i < m_str_Dialog[dialogIndex].length; i++) {
                canvas.drawText(m_str_Dialog[dialogIndex][i], 160, GameConst.SCREEN_HEIGHT / 2 - 12 - (m_str_Dialog[dialogIndex].length - 1) * 13 + i * 26, paint);
            }
        }
    }

    /**
     * Same fade as drawBlackBg, over a picture placed 100 px above the middle, with a second
     * colour stepped alongside for drawColorString. Lines sit 10 px higher and are centred with
     * the 13-px-per-character estimate.
     */
    private void drawBlackBgWithCg(Canvas canvas, Paint paint) {
        int alpha = 15790321;
        int alpha1 = 16514044;
        setRect(GameScene.rect, 0, 0, 320, GameConst.SCREEN_HEIGHT);
        drawSlidRect(canvas, paint, 0xff000000, GameScene.rect, true);
        cgBg.drawImage(canvas, 0, GameConst.SCREEN_HEIGHT / 2 - 100);
        if (isReverse) {
            if (m_i_DialogScrollTimer > 0) {
                m_i_DialogScrollTimer--;
                alphaColor -= -alpha;
                quarterAlphaColor -= -alpha1;
                paint.setColor(alphaColor);
                for (int i = 0; i < m_str_Dialog[dialogIndex].length; i++) {
                    int textWidth = m_str_Dialog[dialogIndex][i].length() * 13;
                    drawColorString(canvas, paint, m_str_Dialog[dialogIndex][i], quarterAlphaColor, alphaColor, 160 - textWidth / 2, GameConst.SCREEN_HEIGHT / 2 - 12 - 10 - (m_str_Dialog[dialogIndex].length - 1) * 13 + i * 26);
                }
            } else {
                isReverse = false;
                dialogIndex++;
                if (dialogIndex >= m_str_Dialog.length) {
                    alphaColor = 0xff000000;
                    dialogIndex = 0;
                    m_i_DialogScrollTimer = -2;
                    changeState(SCENE_MEETNPC);
                }
            }
        } else {
            if (m_i_DialogScrollTimer < 14) {
                m_i_DialogScrollTimer++;
                alphaColor -= alpha;
                quarterAlphaColor -= alpha1;
            }
            paint.setColor(alphaColor);
            for (int i = 0; i < m_str_Dialog[dialogIndex].length; i++) {
                int textWidth = m_str_Dialog[dialogIndex][i].length() * 13;
                drawColorString(canvas, paint, m_str_Dialog[dialogIndex][i], quarterAlphaColor, alphaColor, 160 - textWidth / 2, GameConst.SCREEN_HEIGHT / 2 - 10 - 12 - (m_str_Dialog[dialogIndex].length - 1) * 13 + i * 26);
            }
        }
    }

    /**
     * Closing after the last section. First come four transition frames: drawAutoFrame1 gets 2 and
     * then 3, and the divisor (2 − timer / 3) × 3 stays at 6 or 3. Both portraits then slide out
     * as frameTimer runs to 0, one idle frame follows, and the dialog state is fully reset before
     * the runner resumes.
     */
    private void drawRoleBeOff(Canvas canvas, Matrix matrix, Paint paint) {
        drawDialogBg();
        if (m_i_DialogScrollTimer < 4) {
            m_i_DialogScrollTimer++;
            if (leftRole >= 0) {
                s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, 0, GameConst.SCREEN_HEIGHT - 210 - 76);
            }
            if (rightRole >= 0) {
                s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, 155, GameConst.SCREEN_HEIGHT - 210 - 76);
            }
            drawAutoFrame1(320 / ((2 - m_i_DialogScrollTimer / 3) * 3), GameConst.SCREEN_HEIGHT - 30 - (2 - m_i_DialogScrollTimer / 3) * 5, (2 - m_i_DialogScrollTimer / 3) * 320 / 3, (2 - m_i_DialogScrollTimer / 3) * 10, m_i_DialogScrollTimer / 3 + 2);
        } else {
            if (frameTimer < 0) {
                frameTimer++;
                if (leftRole >= 0) {
                    s_img_head[GameConst.dialogNpcHead[leftRole]].drawImage(canvas, (-10 - frameTimer / 2) * 16, GameConst.SCREEN_HEIGHT - 210 - 76);
                }
                if (rightRole >= 0) {
                    // Right x = frameTimer / 2 × 16 + 320: −9 gives 256 and −1 gives 320.
                    s_img_head[GameConst.dialogNpcHead[rightRole]].drawRegion(canvas, matrix, frameTimer / 2 * 16 + 320, GameConst.SCREEN_HEIGHT - 210 - 76);
                }

            } else {
                if (frameTimer == 0) {
                    frameTimer++;
                } else {
                    m_i_DialogScrollTimer = -2;
                    m_i_DialogSectID = 0;
                    leftRole = -1;
                    rightRole = -1;
                    roleDir = -1;
                    frameTimer = -20;
                    viewCount = 0;
                    changeState(SCENE_MEETNPC);
                }
            }
        }
    }

    /**
     * Scene title. Event type 7 starts frameTimer at 5, so the scene background shows for five
     * frames before the runner resumes; the coloured fill runs only when the timer starts above
     * 10.
     */
    private void drawTypeCoure(Canvas canvas, Paint paint) {
        if (frameTimer > 10) {
            frameTimer--;
            drawSlidRect(canvas, paint, 0x0ff00000, setRect(rect, 0, 0, 320, GameConst.SCREEN_HEIGHT), true);
        } else {
            if (frameTimer > 0) {
                frameTimer--;
                drawDialogBg();
            } else {
                frameTimer = 0;
                m_i_DialogScrollTimer = -2;
                m_i_DialogSectID = 0;
                changeState(SCENE_MEETNPC);
            }
        }
    }

    /**
     * Tip. From −2 the counter leaves two blank frames; then row 0 of the current section is
     * shown, centred at 24 px per character, until a key is pressed.
     */
    private void drawTip(Canvas canvas, Paint paint) {
        if (m_i_DialogScrollTimer < -1) {
            m_i_DialogScrollTimer++;
        } else if (m_i_DialogScrollTimer < 0) {
            m_i_DialogScrollTimer++;
        } else {
            drawDialogBg();
            drawAutoFrame(0, (GameConst.SCREEN_HEIGHT - 48 - 12) / 2, 320, 60);
            drawString(m_str_Dialog[m_i_DialogSectID][0], -1, 0, m_str_Dialog[m_i_DialogSectID][0].length(), (m_screenWidth - m_str_Dialog[m_i_DialogSectID][0].length() * 24) / 2, (m_screenHeight - 24) / 2 - 2);

        }
    }

    /**
     * Meeting an enemy goes straight to the crossing state, which on its next frame zeroes
     * FPSTimer and switches to the fight frame.
     */
    private void drawMeetEnemy(Canvas canvas, Paint paint) {
        changeState(SCENE_CROSSING);
        frameTimer = 0;
    }

    private void drawCrossing(Canvas canvas, Paint paint) {
        GameFullCanvas.FPSTimer = 0;
        GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_FIGHT, GameSwitch.SWITCH_ANIMATION, GameFightArea.SCENE_NORMALINBATTEL);
    }

    /**
     * Entered after a scene change. If the loaded events are used up, they are marked over and
     * cleared and the field goes idle; otherwise the runner continues with them.
     */
    private void drawMapFadeIn(Canvas canvas, Paint paint) {
        m_i_DialogScrollTimer = -2;
        if (GameEventReader.m_eventArray != null) {
            if (GameEventReader.m_sEventIndex >= GameEventReader.m_eventArray.length) {
                GameEventReader.m_bEventOver = true;
                initDate();
                changeState(SCENE_NORMAL);
            } else {
                changeState(SCENE_MEETNPC);
            }
        } else {
            changeState(SCENE_NORMAL);
        }
    }

    /**
     * Event runner, run once per frame. When the event list is finished, it clears the list and
     * loads the events for the next sceneIndex. Otherwise eventReader.action() works on the
     * current event, and the type of that event, or of the last one in a union group, chooses the
     * screen to open. The index then moves past events marked m_bOver. Exceptions are printed and
     * the state stays as it was, so a runner in SCENE_MEETNPC tries again next frame.
     */
    private void drawMeetNPC(Canvas canvas, Paint paint) {
        byte type;
        frameTimer = 0;
        if (GameEventReader.m_bEventOver) {
            initDate();
            sceneIndex++;
            loadEvent(sceneIndex);
            changeState(SCENE_MEETNPC);
        } else {
            try {
                eventReader.action();
                if (!GameEventReader.m_bEventOver) {
                    if (GameEventReader.m_bIsEventUnion) {
                        // For a union group, the last member's type decides the follow-up screen.
                        type = GameEventReader.m_eventArray[GameEventReader.m_sEventIndex + GameEventReader.m_byt_eventUnionSize - 1].m_byt_eventType;
                    } else {
                        type = GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_byt_eventType;
                    }
                    switch (type) {
                        // Dialog: the timers and counters are primed, and roleDir is set to the
                        // side digit + 2, so the first speaker slides in on that side.
                        case 0:
                            if (m_str_Dialog != null) {
                                int i;
                                frameTimer = -10;
                                curDialogLength = (byte) m_str_Dialog[m_i_DialogSectID].length;
                                i = Integer.parseInt(m_str_Dialog[m_i_DialogSectID][0]);
                                roleDir = (curDialog = (byte) (Integer.parseInt(m_str_Dialog[m_i_DialogSectID][0]) % 1000 / 100 + 2));
                                if (roleDir == 0 && i % 100 / 10 > 0) {
                                    leftExp = (byte) (i % 100 / 10);
                                } else {
                                    rightExp = (byte) (i % 100 / 10);
                                }
                                changeState(SCENE_DIALOG);
                            }
                            break;
                        case 4:
                            // Returns to the setout menu only while the camera's mission number
                            // lies in the event's inclusive range [m_sMissionID1, m_sMissionID2],
                            // restarting track 2 if music is on.
                            if (m_camera.m_sMissionID >= GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_sMissionID1
                                    && m_camera.m_sMissionID <= GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_sMissionID2) {
                                curMusicIndex = 2;
                                if (music) {
                                    playGamePlayerArray(curMusicIndex, true);
                                }
                                changeState(SCENE_SETOUTMENU);
                            }
                            break;
                        case 7:
                            curSceneID = (byte) GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_ViewImgID;
                            curSceneNameID = (byte) GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_ViewNameID;
                            frameTimer = 5;
                            changeState(SCENE_TYPECOURE);
                            break;
                        case 8:
                            // The scene-change event advances the index itself, because this case
                            // returns before the bookkeeping at the end. It reads the target from
                            // the event just passed, rebuilds the head cache with 30 empty slots,
                            // loads the new scene, places the camera, and switches frames into
                            // SCENE_MAP_FADEIN while filling the screen black.
                            if (GameEventReader.m_bIsEventUnion) {
                                GameEventReader.m_sEventIndex += GameEventReader.m_byt_eventUnionSize;
                                GameEventReader.m_byt_eventUnionSize = 1;
                                GameEventReader.m_bIsEventUnion = false;
                            } else {
                                GameEventReader.m_sEventIndex++;
                            }
                            short pos = GameEventReader.m_eventArray[GameEventReader.m_sEventIndex - 1].m_sNewSceneMapTile;
                            for (int i = 0; i < s_img_head.length; i++) {
                                s_img_head[i] = null;
                            }
                            s_img_head = null;
                            s_img_head = new Image[30];
                            changeScene(GameEventReader.m_eventArray[GameEventReader.m_sEventIndex - 1].m_sSceneID);
                            if (GameEventReader.m_eventArray[GameEventReader.m_sEventIndex - 1].m_byt_playMoveDirect < 0) {
                                m_camera.setPos(pos);
                            } else {
                                m_camera.setPos(pos);
                            }
                            GameAppBase.g_view.m_frame_switch.switchFrame(this, FRAME_SCENE, GameSwitch.SWITCH_ANIMATION, SCENE_MAP_FADEIN);
                            drawSlidRect(canvas, paint, 0xff000000, rect, true);
                            return;
                        case 10:
                            if (m_str_Dialog != null) {
                                changeState(SCENE_TIP);
                            }
                            break;
                        case 16:
                            if (m_str_Dialog != null) {
                                // At mission 0 the index skips the whole union here and the method
                                // returns at once, so the bookkeeping below does not run. At other
                                // missions it steps by one and falls through. The starting colour
                                // differs between the two paths.
                                if (m_camera.m_sMissionID == 0) {
                                    changeState(SCENE_BLACKBG);
                                    alphaColor = 0xff000000;
                                    if (GameEventReader.m_bIsEventUnion) {
                                        GameEventReader.m_sEventIndex += GameEventReader.m_byt_eventUnionSize;
                                        GameEventReader.m_byt_eventUnionSize = 1;
                                        GameEventReader.m_bIsEventUnion = false;
                                    } else {
                                        GameEventReader.m_sEventIndex++;
                                    }
                                    drawSlidRect(canvas, paint, 0xff000000, rect, true);
                                    return;
                                } else {
                                    changeState(SCENE_BLACKBG);
                                    alphaColor = 0x0f000000;
                                    GameEventReader.m_sEventIndex++;
                                }
                            }
                            break;
                        case 11:
                            // Ending: the roll text is loaded, track 8 starts looping, and the
                            // method returns before any index bookkeeping.
                            loadOverInfo();
                            frameTimer = 0;
                            playGamePlayerArray(8, true);
                            changeState(SCENE_GAMEOVER);
                            return;
                        case 20:
                            if (m_str_Dialog != null) {
                                cgBg = null;
                                // Picture resources follow the pattern used for backgrounds: a
                                // "b_" prefix on screens taller than 480, looked up by name in the
                                // app package.
                                if (GameConst.SCREEN_HEIGHT > 480) {
                                    int resid = GameFullCanvas.mResources.getIdentifier("b_dialog_bg_" + GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_sCgImgIndex,
                                            "drawable", GameAppBase.g_view.mContext.getPackageName());
                                    cgBg = new Image(GameFullCanvas.mResources, resid);
                                } else {
                                    int resid = GameFullCanvas.mResources.getIdentifier("dialog_bg_" + GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_sCgImgIndex,
                                            "drawable", GameAppBase.g_view.mContext.getPackageName());
                                    cgBg = new Image(GameFullCanvas.mResources, resid);
                                }
                                // Index handling mirrors event 16. At mission 0 the union is
                                // skipped and the method returns; otherwise the index steps by one
                                // and the bookkeeping below runs.
                                if (m_camera.m_sMissionID == 0) {
                                    changeState(SCENE_BLACKBGWITHCG);
                                    alphaColor = 0x00000000;
                                    quarterAlphaColor = 0x00000000;
                                    if (GameEventReader.m_bIsEventUnion) {
                                        GameEventReader.m_sEventIndex += GameEventReader.m_byt_eventUnionSize;
                                        GameEventReader.m_byt_eventUnionSize = 1;
                                        GameEventReader.m_bIsEventUnion = false;
                                    } else {
                                        GameEventReader.m_sEventIndex++;
                                    }
                                    drawSlidRect(canvas, paint, 0xff000000, rect, true);
                                    return;
                                } else {
                                    changeState(SCENE_BLACKBGWITHCG);
                                    alphaColor = 0x0f000000;
                                    GameEventReader.m_sEventIndex++;
                                }
                            }
                            break;
                        case 21:
                            // Music event: restarts looping playback of curMusicIndex and stays in
                            // the runner.
                            changeState(SCENE_MEETNPC);
                            curMusicIndex = GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_curMusicIndex;
                            curMusicIndex = 0;
                            playGamePlayerArray(curMusicIndex, true);
                            break;
                        default:
                            break;
                    }
                    // A union group advances only when every member is m_bOver, and the union
                    // flags are cleared either way. A single event advances on its own flag.
                    // Running past the end marks the list over for the next frame.
                    if (GameEventReader.m_bIsEventUnion) {
                        boolean eventOver = true;
                        for (int i = 0; i < GameEventReader.m_byt_eventUnionSize; i++) {
                            eventOver &= (GameEventReader.m_eventArray[GameEventReader.m_sEventIndex + i].m_bOver);
                        }

                        if (eventOver) {
                            GameEventReader.m_sEventIndex += GameEventReader.m_byt_eventUnionSize;
                        }
                        GameEventReader.m_byt_eventUnionSize = 1;
                        GameEventReader.m_bIsEventUnion = false;
                    } else {
                        if (GameEventReader.m_eventArray[GameEventReader.m_sEventIndex].m_bOver) {
                            GameEventReader.m_sEventIndex++;
                        }
                    }
                    if (GameEventReader.m_sEventIndex >= GameEventReader.m_eventArray.length) {
                        GameEventReader.m_bEventOver = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ending roll. Lines start at the bottom and rise 2 px per frame, one text size apart. It
     * reports done once the first line's y falls below −327; on a 480-px screen that happens at
     * frameTimer 404, since 480 − 808 = −328.
     */
    void drawGameOver(Canvas canvas, Paint paint) {
        drawSlidRect(canvas, paint, 0xff000000, null, true);
        paint.setColor(0xffffffff);
        for (int i = 0; i < m_str_overInfo.length; i++) {
            int textWidth = m_str_overInfo[i].length() * 13;
            canvas.drawText(m_str_overInfo[i], 160 - textWidth / 2, GameConst.SCREEN_HEIGHT - frameTimer * 2 + i * paint.getTextSize() + 4, paint);
        }
        if (GameConst.SCREEN_HEIGHT - frameTimer * 2 < -327) {
            m_bDrawOver = true;
        } else {
            m_bDrawOver = false;
        }
    }

    /**
     * Vertical menu with one row per item, each row a quarter of image 14's height, since image 14
     * is cut into four bands that height. Labels come from strip image strImgIndex, which has
     * strItemMax rows; they start at row strPos, or follow the skill's ID in the skill menu. h
     * shifts the whole block vertically.
     */
    public void drawVerticalMenu(int items, int strImgIndex, int strPos, int strItemMax, int h) {
        int y = GameConst.SCREEN_HEIGHT - s_img_normalUI2[14].getHeight() * items / 4 - items + 1;
        int j = 0;
        for (int i = 0; i < items; i++) {
            // t is 0 for the selected row and 1 for the others: for a difference d ≥ 1, 10d / (10d
            // − 1) rounds down to 1, while d = 0 gives 0 / −1 = 0.
            int t = Math.abs(i - currentCommandID) * 10 / (Math.abs(i - currentCommandID) * 10 - 1);
            drawSlidRect(canvas, paint, -13540217 * t + -8114102 * (1 - t), setRect(rect, 0, s_img_normalUI2[14].getHeight() * i / 4 + y + i + h, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4), true);
            drawSlidRect(canvas, paint, -10736128, setRect(rect, -1, s_img_normalUI2[14].getHeight() * i / 4 + y + i + h, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 1), false);
            drawSlidRect(canvas, paint, -10736128, setRect(rect, -1, s_img_normalUI2[14].getHeight() * i / 4 + y + i + h + 1, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 3), false);
            drawSlidRect(canvas, paint, -477111, setRect(rect, -1, s_img_normalUI2[14].getHeight() * i / 4 + y + 2 + i + h, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 5), false);
            drawSlidRect(canvas, paint, -477111, setRect(rect, -1, s_img_normalUI2[14].getHeight() * i / 4 + y + 3 + i + h, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 7), false);
            drawSlidRect(canvas, paint, -14600118, setRect(rect, -1, s_img_normalUI2[14].getHeight() * i / 4 + y + 4 + i + h, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 9), false);
            drawSlidRect(canvas, paint, -14600118, setRect(rect, -1, s_img_normalUI2[14].getHeight() * i / 4 + y + 5 + i + h, j * 37 + (s_img_normalUI2[strImgIndex].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 11), false);
            // j gives each row a stair offset of j × 37 px that rises and then falls. Example with
            // 7 items: j takes 0, 1, 2, 3, 3, 2, 1 across the rows, and the band of image 14
            // differs between the two halves.
            if (j <= (items + 1) * 2 / 4 && i < (items + 1) / 2) {
                // When frameState holds a fight menu state, rows the current fighter cannot afford
                // (action cost above his sp, or skill mp cost above his mp) are greyed and drawn
                // with image 48.
                if ((frameState == GameFightArea.SCENE_ACTMENUINBATTEL && Role.costSp > GameAppBase.g_view.m_frame_fight.curRole.sp) || (frameState == GameFightArea.SCENE_SKILLMENU && GameAppBase.g_view.m_frame_fight.curRole.mp < Skill.skills[GameAppBase.g_view.m_frame_fight.curRole.skill[i]].costMp)) {
                    drawSlidRect(canvas, paint, -10855846, setRect(rect, 0, s_img_normalUI2[14].getHeight() * i / 4 + y + i + 6 + h, j * 37 + (s_img_normalUI2[12].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 12), true);
                    s_img_normalUI2[48].drawClipImage(canvas, setRect(rect, j * 37 + s_img_normalUI2[strImgIndex].getWidth(), s_img_normalUI2[14].getHeight() * i / 4 + y + i + h, s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight() / 4), 0, 0);
                } else {
                    s_img_normalUI2[14].drawClipImage(canvas, setRect(rect, j * 37 + s_img_normalUI2[strImgIndex].getWidth(), s_img_normalUI2[14].getHeight() * i / 4 + y + i + h, s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight() / 4), 0, (1 - t) * s_img_normalUI2[14].getHeight() / 4);
                }
                j++;
                if (j == (items + 1) * 2 / 4) {
                    j--;
                }
            } else {
                if ((frameState == GameFightArea.SCENE_ACTMENUINBATTEL && Role.costSp > GameAppBase.g_view.m_frame_fight.curRole.sp && i < items - 1) || ((frameState == GameFightArea.SCENE_SKILLMENU && GameAppBase.g_view.m_frame_fight.curRole.mp < Skill.skills[GameAppBase.g_view.m_frame_fight.curRole.skill[i]].costMp))) {
                    drawSlidRect(canvas, paint, -10855846, setRect(rect, 0, s_img_normalUI2[14].getHeight() * i / 4 + y + i + 6 + h, j * 37 + (s_img_normalUI2[12].getWidth() + 20), s_img_normalUI2[14].getHeight() / 4 - 12), true);
                    s_img_normalUI2[48].drawClipImage(canvas, setRect(rect, j * 37 + s_img_normalUI2[strImgIndex].getWidth(), s_img_normalUI2[14].getHeight() * i / 4 + y + i + h, s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight() / 4), 0, s_img_normalUI2[48].getHeight() / 2);
                } else {
                    s_img_normalUI2[14].drawClipImage(canvas, setRect(rect, j * 37 + s_img_normalUI2[strImgIndex].getWidth(), s_img_normalUI2[14].getHeight() * i / 4 + y + i + h, s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight() / 4), 0, (1 - t + 2) * s_img_normalUI2[14].getHeight() / 4);
                }
                j--;
            }
            if (i == currentCommandID) {
                s_img_normalUI2[13].drawImage(canvas, GameFullCanvas.FPSTimer / 3 % 2 + 2, s_img_normalUI2[14].getHeight() * i / 4 + y + 12 + i + h);
            }
            if (frameState == GameFightArea.SCENE_SKILLMENU) {
                int pos = Skill.skills[GameAppBase.g_view.m_frame_fight.curRole.skill[i]].skillID;
                s_img_normalUI2[strImgIndex].drawClipImage(canvas, setRect(rect, 18, s_img_normalUI2[14].getHeight() * i / 4 + y + 8 + i + h, s_img_normalUI2[strImgIndex].getWidth(), (s_img_normalUI2[strImgIndex].getHeight() / strItemMax)), 0, (s_img_normalUI2[strImgIndex].getHeight()) * pos / strItemMax);
            } else {
                s_img_normalUI2[strImgIndex].drawClipImage(canvas, setRect(rect, 18, s_img_normalUI2[14].getHeight() * i / 4 + y + 8 + i + h, s_img_normalUI2[strImgIndex].width, (s_img_normalUI2[strImgIndex].height / strItemMax)), 0, (i + strPos) * (s_img_normalUI2[strImgIndex].getHeight()) / strItemMax);
            }
        }
    }

    /**
     * Equipment panel for the general at position r.ID in m_vec_general, looked up by position
     * rather than by ID. Four slots are listed with their labels, and empty slots (negative ID)
     * show image 68. The highlighted equipped item also gets its name and description, lifted 28
     * px on tall screens.
     */
    public void drawEquipMessage(Role r) {
        short[] equipIDs = {(m_vec_general.elementAt(r.ID)).curWeaponID, (m_vec_general.elementAt(r.ID)).curCloseID, (m_vec_general.elementAt(r.ID)).curBootID, (m_vec_general.elementAt(r.ID)).curStoneID};
        GameAppBase.g_view.m_frame_page.drawBlueTile(canvas, 8, 266, 304, 122);
        if (GameConst.SCREEN_HEIGHT > 480) {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, 378, 304, 112), true);
        } else {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, 378, 304, 58), true);
        }
        drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, menuScrollIndex * 14 * 2 + 266, 304, 26), true);
        int[] info = new int[2];
        for (int i = 0; i < 4; i++) {
            info[0] = equipIDs[i];
            findImage(info);
            // Slot labels are rows 1–4 of image 25, 26 px apart; row 0 is not used here.
            s_img_normalUI2[25].drawClipImage(canvas, setRect(rect, 24, i * 14 * 2 + 266, s_img_normalUI2[25].getWidth(), 26), 0, (i + 1) * 13 * 2);
            if (equipIDs[i] >= 0) {
                s_img_normalUI2[59].drawClipImage(canvas, setRect(rect, 107, i * 14 * 2 + 266, 26, 26), (GameConst.ITEMS[(equipIDs[i])].m_short_ItemImgIndex) * 13 * 2, 0);
                s_img_normalUI2[info[0]].drawClipImage(canvas, setRect(rect, 176, i * 14 * 2 + 266 + 2, s_img_normalUI2[i + 41].getWidth(), 22), 0, info[1] * 11 * 2);
                if (i == menuScrollIndex) {
                    if (GameConst.SCREEN_HEIGHT > 480) {
                        canvas.save();
                        canvas.translate(0, -28);
                    }
                    s_img_normalUI2[info[0] + 34].drawClipImage(canvas, setRect(rect, (320 - s_img_normalUI2[info[0] + 34].width) / 2, GameConst.SCREEN_HEIGHT - 68, s_img_normalUI2[info[0] + 34].getWidth(), 22), 0, info[1] * 11 * 2);
                    drawIntroMessage(equipIDs[i], 0, 0, getEquipCount(equipIDs[i]), 30);
                    if (GameConst.SCREEN_HEIGHT > 480) {
                        canvas.restore();
                    }
                }
            } else {
                s_img_normalUI2[68].drawImage(canvas, 216, i * 14 * 2 + 266);
            }
        }
    }

    /**
     * Lists up to two skills that an item adds, one 11-px name row each; a negative entry shows
     * image 68 instead. A negative item ID draws nothing.
     */
    public void drawEquipSkill(int id) {
        if (id >= 0) {
            s_img_normalUI2[21].drawClipImage(canvas, setRect(rect, 255, 40, s_img_normalUI2[21].getWidth(), 13), 0, 52);
            if (GameConst.ITEMS[id].m_byte_AddedSkillOne >= 0) {
                s_img_normalUI2[15].drawClipImage(canvas, setRect(rect, 269, 64, s_img_normalUI2[15].getWidth(), 11), 0, GameConst.ITEMS[id].m_byte_AddedSkillOne * 11);
            } else {
                s_img_normalUI2[68].drawImage(canvas, 283, 64);
            }
            if (GameConst.ITEMS[id].m_byte_AddedSkillTwo >= 0) {
                s_img_normalUI2[15].drawClipImage(canvas, setRect(rect, 269, 76, s_img_normalUI2[15].getWidth(), 11), 0, GameConst.ITEMS[id].m_byte_AddedSkillTwo * 11);
            } else {
                s_img_normalUI2[68].drawImage(canvas, 283, 76);
            }
        }
    }

    /**
     * Frame for the save screens: the two 47-px halves of image 18 and the current scene
     * background. It draws s_img_dialogCgImg[curSceneID] without loading it, so drawDialogBg must
     * have loaded it first, as drawSaveMenu does.
     */
    public void drawMenuScene() {
        s_img_normalUI2[18].drawClipImage(canvas, setRect(rect, 0, 0, 320, 47), 0, 0);
        s_img_normalUI2[18].drawClipImage(canvas, setRect(rect, 0, GameConst.SCREEN_HEIGHT - 47, 320, 47), 0, 47);
        s_img_dialogCgImg[curSceneID].drawImage(canvas, 0, 47);
    }

    /**
     * Save slots, each 98 px tall, starting at (H − 288) / 2. The chosen slot gets a different
     * fill and a bobbing cursor. Empty slots (RECORD_BATTELINDEX < 0) show image 73; the others
     * show the level, the battel name row and the play time.
     */
    public void drawRecord(int choice) {
        for (int i = 0; i < GamePage.RECORD_TOTAL; i++) {
            if (choice == i) {
                drawSlidRect(canvas, paint, -8114102, setRect(rect, 0, i * 49 * 2 + (GameConst.SCREEN_HEIGHT - 288) / 2, 320, 92), true);
                s_img_normalUI2[13].drawImage(canvas, GameFullCanvas.FPSTimer / 3 % 2 + 11, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 42);
            } else {
                drawSlidRect(canvas, paint, -13540217, setRect(rect, 0, i * 49 * 2 + (GameConst.SCREEN_HEIGHT - 288) / 2, 320, 92), true);
            }

            drawSlidRect(canvas, paint, -8114102, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 10, 320, 36), true);
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 48, 320, 36), true);

            drawSlidRect(canvas, paint, -10736128, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 10, 200, 35), false);
            drawSlidRect(canvas, paint, -10736128, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 10 + 1, 200, 33), false);
            drawSlidRect(canvas, paint, -10736128, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 48, 200, 35), false);
            drawSlidRect(canvas, paint, -10736128, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 48 + 1, 200, 33), false);

            drawSlidRect(canvas, paint, -477111, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 12, 200, 31), false);
            drawSlidRect(canvas, paint, -477111, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 12 + 1, 200, 29), false);
            drawSlidRect(canvas, paint, -477111, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 50, 200, 31), false);
            drawSlidRect(canvas, paint, -477111, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 50 + 1, 200, 29), false);

            drawSlidRect(canvas, paint, -14600118, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 14, 200, 27), false);
            drawSlidRect(canvas, paint, -14600118, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 14 + 1, 200, 25), false);
            drawSlidRect(canvas, paint, -14600118, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 52, 200, 27), false);
            drawSlidRect(canvas, paint, -14600118, setRect(rect, 120, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 52 + 1, 200, 25), false);

            drawSlidRect(canvas, paint, -10736128, setRect(rect, 0, i * 49 * 2 + (GameConst.SCREEN_HEIGHT - 288) / 2, 319, 92), false);
            drawSlidRect(canvas, paint, -10736128, setRect(rect, 0, i * 49 * 2 + (GameConst.SCREEN_HEIGHT - 288) / 2, 318, 92), false);

            drawSlidRect(canvas, paint, -477111, setRect(rect, 1, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 1, 316, 90), false);
            s_img_normalUI2[28].drawClipImage(canvas, setRect(rect, 28, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 50, s_img_normalUI2[28].getWidth() / 3, s_img_normalUI2[28].getHeight()), s_img_normalUI2[28].getWidth() * i / 3, 0);
            s_img_normalUI2[37].drawClipImage(canvas, setRect(rect, 54, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 10, s_img_normalUI2[37].getWidth(), s_img_normalUI2[37].getHeight() / 2), 0, 36);
            s_img_normalUI2[37].drawClipImage(canvas, setRect(rect, 90, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 48, s_img_normalUI2[37].getWidth(), s_img_normalUI2[37].getHeight() / 2), 0, 0);
            if (GamePage.RECORD_BATTELINDEX[i] < 0) {
                s_img_normalUI2[73].drawImage(canvas, 155, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 52 + 3);
            } else {
                s_img_normalUI2[1].drawImage(canvas, 53, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 68);
                s_img_normalUI2[33].drawImage(canvas, 158, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 54 + 2);
                if (GamePage.RECORD_GENERA_LEVEL[i] > -1) {
                    drawNumStringL2R(GamePage.RECORD_GENERA_LEVEL[i], 75, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 66, 0, s_img_normalUI2[2], canvas);
                }
                s_img_normalUI2[61].drawClipImage(canvas, setRect(rect, 124, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 18, s_img_normalUI2[61].getWidth(), 22), 0, GamePage.RECORD_BATTELINDEX[i] * 11 * 2);
                // RECORD_TIME is divided by 25 and then split into hours, minutes and seconds.
                // Example: 90000 / 25 = 3600 gives 1 h 0 min 0 s.
                drawNumStringR2L((int) (GamePage.RECORD_TIME[i] / 25 % 60), 300, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 58, 0, s_img_normalUI2[0], canvas);
                drawNumStringR2L((int) (GamePage.RECORD_TIME[i] / 25 / 60 % 60), 258, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 58, 0, s_img_normalUI2[0], canvas);
                drawNumStringR2L((int) (GamePage.RECORD_TIME[i] / 25 / 60 / 60), 210, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 58, 0, s_img_normalUI2[0], canvas);
                s_img_normalUI2[60].drawImage(canvas, 262, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 60);
                s_img_normalUI2[60].drawImage(canvas, 222, (GameConst.SCREEN_HEIGHT - 288) / 2 + i * 49 * 2 + 60);
            }
        }
    }

    /**
     * Framed box with an optional header. dir 0 or 1 first draws a name plate on the left or
     * right, taking the name row leftRole × 30 or rightRole × 30 from image 50. dir 2 draws only
     * dialogSign[4] centred near the bottom, and a dir above 2 draws nothing, which the dialog
     * transitions rely on. The box itself is layered 1-px outlines with four 22×16 corners from
     * image 9.
     */
    void drawAutoFrame1(int x, int y, int width, int height, int dir) {
        if (dir == 0 || dir == 1) {
            // 说话者名字栏，0 在左侧，1 在右侧
            setRect(GameScene.rect, dir * (320 - s_img_normalUI2[50].getWidth() - 40), y - 46, s_img_normalUI2[50].getWidth() + 40, 46);
            drawSlidRect(canvas, paint, -15253404, GameScene.rect, true);
            setRect(GameScene.rect, dir * (320 - s_img_normalUI2[50].getWidth() - 40), y - 46, s_img_normalUI2[50].getWidth() + 40, 46);
            drawSlidRect(canvas, paint, -10736128, GameScene.rect, true);
            setRect(GameScene.rect, (320 - s_img_normalUI2[50].getWidth() - 40) * dir + 2, y - 44, s_img_normalUI2[50].getWidth() + 36, 44);
            drawSlidRect(canvas, paint, -477111, GameScene.rect, true);
            setRect(GameScene.rect, (1 - dir) * 20 + (320 - s_img_normalUI2[50].getWidth() - 20) * dir, y - 46 + 8, s_img_normalUI2[50].getWidth(), 30);
            if (dir == 0) {
                s_img_normalUI2[50].drawClipImage(canvas, GameScene.rect, 0, leftRole * 30);
            } else {
                s_img_normalUI2[50].drawClipImage(canvas, GameScene.rect, 0, rightRole * 30);
            }
        } else if (dir == 2) {
            dialogSign[4].drawImage(canvas, (320 - dialogSign[4].getWidth()) / 2, GameConst.SCREEN_HEIGHT - dialogSign[4].getHeight() * 3 / 2);
            return;
        } else if (dir > 2) {
            return;
        }
        drawSlidRect(canvas, paint, -13540217, setRect(GameScene.rect, x, y, width, height), true);
        drawSlidRect(canvas, paint, -10736128, setRect(GameScene.rect, x, y, width - 1, height - 1), false);
        drawSlidRect(canvas, paint, -10736128, setRect(GameScene.rect, x + 1, y + 1, width - 3, height - 3), false);
        drawSlidRect(canvas, paint, -477111, setRect(GameScene.rect, x + 2, y + 2, width - 5, height - 5), false);
        drawSlidRect(canvas, paint, -477111, setRect(GameScene.rect, x + 3, y + 3, width - 7, height - 7), false);
        s_img_normalUI2[9].drawClipImage(canvas, setRect(GameScene.rect, x, y, 22, 16), 0, 0);
        s_img_normalUI2[9].drawClipImage(canvas, setRect(GameScene.rect, x, y + height - 16, 22, 16), 0, 16);
        s_img_normalUI2[9].drawClipImage(canvas, setRect(GameScene.rect, x + width - 22, y, 22, 16), 22, 0);
        s_img_normalUI2[9].drawClipImage(canvas, setRect(GameScene.rect, x + width - 22, y + height - 16, 22, 16), 22, 16);
    }

    /**
     * Draws the top and bottom bars, the scene background and a title panel with the scene name.
     * If the current scene's background is not loaded, the whole cache is dropped and only that
     * one is loaded, so each scene change reloads it. Screens taller than 480 use resources with a
     * "b_" prefix.
     */
    private void drawDialogBg() {
        if (s_img_dialogCgImg == null || s_img_dialogCgImg[curSceneID] == null) {
            if (s_img_dialogCgImg != null) {
                for (int i = 0; i < s_img_dialogCgImg.length; i++) {
                    if (s_img_dialogCgImg[i] != null) {
                        s_img_dialogCgImg[i] = null;
                    }
                }
            }
            s_img_dialogCgImg = null;
            if (s_img_dialogCgImg == null) {
                s_img_dialogCgImg = new Image[9];
            }
            int imgResID;
            if (GameConst.SCREEN_HEIGHT > 480) {
                imgResID = GameFullCanvas.mResources.getIdentifier("b_dialog_cg_img_" + curSceneID, "drawable", GameAppBase.g_view.mContext.getPackageName());
                s_img_dialogCgImg[curSceneID] = new Image(GameFullCanvas.mResources, imgResID);
            } else {
                imgResID = GameFullCanvas.mResources.getIdentifier("dialog_cg_img_" + curSceneID, "drawable", GameAppBase.g_view.mContext.getPackageName());
                s_img_dialogCgImg[curSceneID] = new Image(GameFullCanvas.mResources, imgResID);
            }
        }
        // The background sits just below the 76-px top bar.
        s_img_dialogCgImg[curSceneID].drawImage(canvas, 0, 76);
        s_img_normalUI2[18].drawClipImage(canvas, setRect(rect, 0, 0, m_screenWidth, 76), 0, 0);
        s_img_normalUI2[18].drawClipImage(canvas, setRect(rect, 0, m_screenHeight - 76, m_screenWidth, 76), 0, 76);
        drawSlidRect(canvas, paint, -13540217, setRect(rect, 0, 76, 230, 36), true);
        drawSlidRect(canvas, paint, -10736128, setRect(rect, -2, 76, 230, 37), false);
        drawSlidRect(canvas, paint, -10736128, setRect(rect, -2, 77, 230, 35), false);
        drawSlidRect(canvas, paint, -477111, setRect(rect, -2, 78, 230, 33), false);
        drawSlidRect(canvas, paint, -477111, setRect(rect, -2, 79, 230, 31), false);
        drawSlidRect(canvas, paint, -14600118, setRect(rect, -2, 80, 230, 29), false);
        drawSlidRect(canvas, paint, -14600118, setRect(rect, -2, 81, 230, 27), false);
        s_img_normalUI2[13].drawImage(canvas, GameFullCanvas.FPSTimer / 3 % 2 + 22, 88);
        s_img_normalUI2[14].drawClipImage(canvas, setRect(rect, 222, 76, s_img_normalUI2[14].width, s_img_normalUI2[14].height / 4), 0, 0);
        s_img_normalUI2[51].drawClipImage(canvas, setRect(rect, 46, 84, 128, 22), 0, curSceneNameID * 22);
    }

    /**
     * Shop header: full-width 36-px bars at top and bottom, a framed title panel on the left half,
     * and image 17 below it.
     */
    public void drawDask() {
        drawSlidRect(canvas, paint, -477111, setRect(rect, 0, 0, m_screenWidth, 36), true);
        drawSlidRect(canvas, paint, -477111, setRect(rect, 0, m_screenHeight - 36, m_screenWidth, 36), true);
        drawSlidRect(canvas, paint, -13540217, setRect(rect, 0, 0, m_screenWidth / 2, 36), true);
        drawSlidRect(canvas, paint, -477111, setRect(rect, -1, 2, m_screenWidth / 2, 33), false);
        drawSlidRect(canvas, paint, -477111, setRect(rect, -1, 3, m_screenWidth / 2, 31), false);
        s_img_normalUI2[17].drawImage(canvas, 0, 36);
        drawSlidRect(canvas, paint, -10736128, setRect(rect, -1, 0, m_screenWidth / 2, 37), false);
        drawSlidRect(canvas, paint, -10736128, setRect(rect, -1, 1, m_screenWidth / 2, 35), false);
        drawSlidRect(canvas, paint, -14600118, setRect(rect, -1, 4, m_screenWidth / 2, 29), false);
        drawSlidRect(canvas, paint, -14600118, setRect(rect, -1, 5, m_screenWidth / 2, 27), false);
        s_img_normalUI2[14].drawClipImage(canvas, setRect(rect, 150, 0, s_img_normalUI2[14].getWidth(), s_img_normalUI2[14].getHeight() / 4), 0, 0);
    }

    /**
     * Shop and item body: money, category label and arrows, five category icons, the list, and
     * details of the highlighted entry. Prices show in full when buying and at a quarter when
     * selling, matching buyOrSellKeyPress. The list stops after nine rows.
     */
    public void drawStock() {
        GameAppBase.g_view.m_frame_page.drawBlueTile(canvas, 8, 47, 304, 48);
        s_img_normalUI2[34].drawImage(canvas, 212, 8);
        // Money is drawn from Role.totalMoney, the same value that buying and selling change.
        drawNumStringL2R(Role.totalMoney, 248, 16, 0, s_img_normalUI2[0], canvas);
        setRect(GameScene.rect, 19, 54, s_img_normalUI2[25].getWidth(), 26);
        s_img_normalUI2[25].drawClipImage(canvas, GameScene.rect, 0, currentCommandID * 13 * 2);
        s_img_normalUI2[31].drawImage(canvas, 107 - GameFullCanvas.FPSTimer / 3 % 2, 60);
        s_img_normalUI2[32].drawImage(canvas, 276 + GameFullCanvas.FPSTimer / 3 % 2, 60);
        int i = 0;
        for (; i < 5; i++) {
            int t = Math.abs(i - currentCommandID) * 10 / (Math.abs(i - currentCommandID) * 10 - 1);
            setRect(GameScene.rect, i * 14 * 2 + 133, 57, 28, 28);
            // The selected icon comes from the second half of image 49: source x = (i + (1 − t) ×
            // 5) × 28, so selected icon 2 is read from 196 instead of 56.
            s_img_normalUI2[49].drawClipImage(canvas, GameScene.rect, (i + (1 - t) * 5) * 14 * 2, 0);
        }
        GameAppBase.g_view.m_frame_page.drawBlueTile(canvas, 8, 101, 304, 236);
        if (GameConst.SCREEN_HEIGHT > 480) {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, GameConst.SCREEN_HEIGHT - 140 - 54, 304, 149), true);
        } else {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, GameConst.SCREEN_HEIGHT - 140, 304, 95), true);
        }
        int[] r = new int[2];
        if (!m_vec_curPocket.isEmpty()) {
            drawSlidRect(canvas, paint, -13540217, setRect(rect, 8, (menuScrollIndex - menuScrollCount) * 13 * 2 + 101, 304, 26), true);
            s_img_normalUI2[13].drawImage(canvas, GameFullCanvas.FPSTimer / 3 % 2 + 11, (menuScrollIndex - menuScrollCount) * 13 * 2 + 107);

            PocketUnit p = m_vec_curPocket.elementAt(menuScrollIndex);
            r[0] = p.ID;
            findImage(r);
            if (GameConst.SCREEN_HEIGHT > 480) {
                canvas.save();
                canvas.translate(0, -28);
            }
            setRect(GameScene.rect, (320 - s_img_normalUI2[r[0] + 34].width) / 2, GameConst.SCREEN_HEIGHT - 85, 320, 22);
            s_img_normalUI2[r[0] + 34].drawClipImage(canvas, GameScene.rect, 0, r[1] * 11 * 2);
            drawIntroMessage(p.ID, 0, 0, getEquipCount(p.ID), 0);
            if (GameConst.SCREEN_HEIGHT > 480) {
                canvas.restore();
            }
        }
        // Rows are read from menuScrollCount onward, nine at most.
        for (i = 0; i < m_vec_curPocket.size(); i++) {
            PocketUnit p = m_vec_curPocket.elementAt((menuScrollCount + i));
            r[0] = p.ID;
            findImage(r);
            s_img_normalUI2[59].drawClipImage(canvas, setRect(GameScene.rect, 28, i * 13 * 2 + 101, 26, 26), (GameConst.ITEMS[(p.ID)].m_short_ItemImgIndex) * 13 * 2, 0);
            s_img_normalUI2[r[0]].drawClipImage(canvas, setRect(GameScene.rect, (320 - s_img_normalUI2[r[0]].getWidth()) / 2 - 38, i * 13 * 2 + 101 + 2, s_img_normalUI2[r[0]].getWidth(), 22), 0, r[1] * 11 * 2);
            if (lastState == SCENE_BUY || frameState == SCENE_BUY) {
                drawNumStringL2R(GameConst.ITEMS[(p.ID)].m_short_Money, 197, i * 13 * 2 + 107, 0, s_img_normalUI2[0], canvas);
            } else if (lastState == SCENE_SELL || frameState == SCENE_SELL) {
                drawNumStringL2R(GameConst.ITEMS[(p.ID)].m_short_Money / 4, 197, i * 13 * 2 + 107, 0, s_img_normalUI2[0], canvas);
            }
            s_img_normalUI2[64].drawImage(canvas, 265, i * 13 * 2 + 109);
            drawNumStringL2R(p.count, 278, i * 13 * 2 + 107, 0, s_img_normalUI2[0], canvas);
            if (i == 8) {
                break;
            }
        }
    }

    /**
     * 结局滚动字幕
     */
    private void loadOverInfo() {
        // Seventeen lines for drawGameOver; the empty strings act as blank lines in the roll.
        m_str_overInfo = new String[17];
        m_str_overInfo[0] = "麥隆西西亞民主共和國";
        m_str_overInfo[1] = "簡介：";
        m_str_overInfo[2] = "位於大陸南部麥隆島";
        m_str_overInfo[3] = "這裡一年四季氣候如春";
        m_str_overInfo[4] = "椰影沙柚";
        m_str_overInfo[5] = "風景怡人";
        m_str_overInfo[6] = "以火器聞名於大陸";
        m_str_overInfo[7] = "";
        m_str_overInfo[8] = "至於火器工藝的來歷";
        m_str_overInfo[9] = "無人知曉";
        m_str_overInfo[10] = "只知道......";
        m_str_overInfo[11] = "麥隆西西亞的國父";
        m_str_overInfo[12] = "來自天空......";
        m_str_overInfo[13] = "";
        m_str_overInfo[14] = "《皇龍騎士團》";
        m_str_overInfo[15] = "星辰遊戲工作室";
        m_str_overInfo[16] = "2009發行";
    }

    public void changeScene(short sceneID) {
        // Dropping the map first forces initScene to build a new one; changeMapRes does nothing.
        s_currentScene.m_map = null;
        s_currentScene.initScene(sceneID);
        changeMapRes(sceneID);
    }

    public void changeMapRes(short sceneID) {
    }

    public void initMapSurface(Image img) {
    }

    /**
     * Draws the scene and moves each NPC flagged m_bPressRun; it expects the scene to have a map.
     */
    void drawGameScene() {
        s_currentScene.draw();
        if (s_currentScene.m_map.m_byt_npcNum != 0) {
            for (int i = 0; i < s_currentScene.m_map.m_npcs.length; i++) {
                if (s_currentScene.m_map.m_npcs[i] != null && s_currentScene.m_map.m_npcs[i].m_bPressRun) {
                    s_currentScene.m_map.m_npcs[i].move();
                }
            }
        }
    }

    void drawGameCharacter() {

    }

    /**
     * Clears the event reader's position, flags and arrays, and the dialog text. drawMeetNPC
     * follows it with loadEvent to read the next list.
     */
    void initDate() {
        GameEventReader.m_sEventIndex = 0;
        GameEventReader.m_bEventOver = false;
        GameEventReader.m_dialog = null;
        GameEventReader.m_eventArray = null;
        m_str_Dialog = null;
        eventReader = null;
    }

    /**
     * Resets progress before loading, after quitting and after the ending: mission 0, scene and
     * battel index 0, all three vectors emptied, and the first 400 NPC existence and map-index
     * entries cleared.
     */
    public void initDataForDeath() {
        m_camera.m_sMissionID = 0;
        sceneIndex = 0;
        battelIndex = 0;
        m_vec_curPocket.removeAllElements();
        m_vec_pocket.removeAllElements();
        m_vec_general.removeAllElements();
        for (int i = 0; i < 400; i++) {
            GameNPC.NPC_EXIST[i] = false;
            GameNPC.NPC_INMAPINDEX[i] = -1;
        }
    }

    /**
     * Adds one unit. An existing entry grows by one unless it is already at 99; otherwise a new
     * entry with count 1 is appended. When the pocket is empty, a new vector is made first.
     */
    public void getItem(short itemID) {
        boolean newItem = true;
        if (m_vec_pocket.size() != 0) {
            m_enu_pocket = m_vec_pocket.elements();
            while (m_enu_pocket.hasMoreElements()) {
                m_pu_curUnit = m_enu_pocket.nextElement();
                if (itemID == m_pu_curUnit.ID) {
                    newItem = false;
                    // At 99 the extra unit is dropped silently.
                    if (m_pu_curUnit.count < 99) {
                        m_pu_curUnit.count++;
                    }
                    break;
                }
            }
            if (newItem) {
                m_pu_curUnit = new PocketUnit();
                m_pu_curUnit.ID = itemID;
                m_pu_curUnit.count = 1;
                m_vec_pocket.addElement(m_pu_curUnit);
            }
        } else {
            m_vec_pocket = new Vector<PocketUnit>();
            m_pu_curUnit = new PocketUnit();
            m_pu_curUnit.ID = itemID;
            m_pu_curUnit.count = 1;
            m_vec_pocket.addElement(m_pu_curUnit);
        }
        m_pu_curUnit = null;
    }

    /**
     * Adds count units, capping at 99. Example: 80 owned plus 30 gives 99. New entries store count
     * as a byte, which buying keeps at 99 or less.
     */
    public void getItem(short itemID, int count) {
        boolean newItem = true;
        if (m_vec_pocket.size() != 0) {
            m_enu_pocket = m_vec_pocket.elements();
            while (m_enu_pocket.hasMoreElements()) {
                m_pu_curUnit = m_enu_pocket.nextElement();
                if (itemID == m_pu_curUnit.ID) {
                    newItem = false;
                    if (m_pu_curUnit.count <= 99 - count) {
                        m_pu_curUnit.count += count;
                    } else {
                        m_pu_curUnit.count = 99;
                    }
                    break;
                }
            }
            if (newItem) {
                m_pu_curUnit = new PocketUnit();
                m_pu_curUnit.ID = itemID;
                m_pu_curUnit.count = (byte) count;
                m_vec_pocket.addElement(m_pu_curUnit);
            }
        } else {
            m_vec_pocket = new Vector<PocketUnit>();
            m_pu_curUnit = new PocketUnit();
            m_pu_curUnit.ID = itemID;
            m_pu_curUnit.count = (byte) count;
            m_vec_pocket.addElement(m_pu_curUnit);
        }
        m_pu_curUnit = null;
    }

    /**
     * Takes one unit of an ID and removes the entry when it reaches zero. The loop stops right
     * after changing the vector, so the enumeration is never advanced after a removal.
     */
    public void removeItem(short equipID) {
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (equipID == m_pu_curUnit.ID) {
                m_pu_curUnit.count--;
                if (m_pu_curUnit.count == 0) {
                    m_vec_pocket.removeElement(m_pu_curUnit);
                }
                break;
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * Like the single-unit version, but with a level match and any count; the entry goes once its
     * count reaches zero or below. Units of other levels are left alone.
     */
    public void removeItem(short equipID, int itemLevel, int count) {
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (equipID == m_pu_curUnit.ID) {
                if (itemLevel == m_pu_curUnit.level) {
                    m_pu_curUnit.count -= count;
                    if (m_pu_curUnit.count <= 0) {
                        m_vec_pocket.removeElement(m_pu_curUnit);
                    }
                    break;
                }
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * 获得武器
     */
    public void getWeapon() {
        // Rebuilds m_vec_curPocket with the owned weapons, IDs 0–51. The sibling builders differ
        // only in range: armour 52–72, boots 73–85, jewels 86–95, medicine 96–110. equipGeneral
        // uses the same slot ranges.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 0 && m_pu_curUnit.ID <= 51) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * 盔甲
     */
    public void getClose() {
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 52 && m_pu_curUnit.ID <= 72) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * 鞋子
     */
    public void getBoot() {
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 73 && m_pu_curUnit.ID <= 85) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * 宝石
     */
    public void getJewel() {
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 86 && m_pu_curUnit.ID <= 95) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    /**
     *　药品
     */
    public void getMedicine() {
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 96 && m_pu_curUnit.ID <= 110) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    public void getItemStock(int i) {
        // Category order: 0 medicine, 1 weapons, 2 armour, 3 boots, 4 jewels. Scrolling is reset
        // first, and any other value leaves the list as it was.
        menuScrollIndex = 0;
        menuScrollCount = 0;
        switch (i) {
            case 0:
                getMedicine();
                break;
            case 1:
                getWeapon();
                break;
            case 2:
                getClose();
                break;
            case 3:
                getBoot();
                break;
            case 4:
                getJewel();
                break;
        }
    }

    //--------------------己方人员装备相关-----------------------------------
    //根据武器类型取得背包中合适的武器列表
    public void initBeUseWeaponPocket(int type) {
        // Weapon type 0 takes IDs up to 19, type 1 takes 20–39 and type 2 takes 40–51; any other
        // type gives an empty list.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            switch (type) {
                case 0:
                    if (m_pu_curUnit.ID <= 19) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
                case 1:
                    if (m_pu_curUnit.ID >= 20 && m_pu_curUnit.ID <= 39) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
                case 2:
                    if (m_pu_curUnit.ID >= 40 && m_pu_curUnit.ID <= 51) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
            }
        }
        m_pu_curUnit = null;
    }

    //根据衣甲类型取得背包中合适的衣甲列表
    public void initBeUseClosePocket(int type) {
        // Armour types 3, 4 and 5 take IDs 52–58, 59–65 and 66–72.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            switch (type) {
                case 3:
                    if (m_pu_curUnit.ID >= 52 && m_pu_curUnit.ID <= 58) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
                case 4:
                    if (m_pu_curUnit.ID >= 59 && m_pu_curUnit.ID <= 65) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
                case 5:
                    if (m_pu_curUnit.ID >= 66 && m_pu_curUnit.ID <= 72) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
            }
        }
        m_pu_curUnit = null;
    }

    //根据鞋子饰品类型取得背包中合适的鞋子饰品列表
    public void initBeUseBootPocket(int type) {
        // Boot types 6 and 7 take IDs 73–78 and 79–85.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            switch (type) {
                case 6:
                    if (m_pu_curUnit.ID >= 73 && m_pu_curUnit.ID <= 78) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
                case 7:
                    if (m_pu_curUnit.ID >= 79 && m_pu_curUnit.ID <= 85) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
            }
        }
        m_pu_curUnit = null;
    }

    //根据饰品类型取得背包中合适的饰品列表
    public void initBeUseStonePocket(int type) {
        // Only type 8 is handled, taking IDs 86–95.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            switch (type) {
                case 8:
                    if (m_pu_curUnit.ID >= 86 && m_pu_curUnit.ID <= 95) {
                        m_vec_curPocket.addElement(m_pu_curUnit);
                    }
                    break;
                default:
                    break;
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * Shop stock depends on progress: battelIndex 0–6 uses tier 0, 7–12 tier 1, 13–18 tier 2, and
     * above 18 tier 3 (a negative index also uses tier 0). Each entry of
     * GameConst.storage[tier][index] becomes a new unit with count 1 and level 0, separate from
     * the pocket. Example: battelIndex 10 lists storage[1][index].
     */
    public void getCurShopPocket(int index) {
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        int type = 0;
        if (battelIndex > 18) {
            type = 3;
        } else if (battelIndex > 12) {
            type = 2;
        } else if (battelIndex > 6) {
            type = 1;
        } else if (battelIndex >= 0) {
            type = 0;
        }
        for (int i = 0; i < GameConst.storage[type][index].length; i++) {
            m_pu_curUnit = new PocketUnit();
            m_pu_curUnit.ID = GameConst.storage[type][index][i];
            m_pu_curUnit.count = 1;
            m_pu_curUnit.level = 0;
            m_vec_curPocket.addElement(m_pu_curUnit);
        }
        m_pu_curUnit = null;

    }

    public void getCurRoleUpEquipment() {
        // Only empties the working list.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
    }

    /**
     * 获得可升级的武器
     */
    public void getLevelUpWeapon() {
        // Weapons with IDs 0–12 below level 10.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 0 && m_pu_curUnit.ID <= 12 && m_pu_curUnit.level < 10) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * 获得可升级的盔甲
     */
    public void getLevelUpClose() {
        // IDs 13–20 below level 10.
        if (m_vec_curPocket == null) {
            m_vec_curPocket = new Vector<PocketUnit>();
        } else if (!m_vec_curPocket.isEmpty()) {
            m_vec_curPocket.removeAllElements();
        }
        m_enu_pocket = m_vec_pocket.elements();
        while (m_enu_pocket.hasMoreElements()) {
            m_pu_curUnit = m_enu_pocket.nextElement();
            if (m_pu_curUnit.ID >= 13 && m_pu_curUnit.ID <= 20 && m_pu_curUnit.level < 10) {
                m_vec_curPocket.addElement(m_pu_curUnit);
            }
        }
        m_pu_curUnit = null;
    }

    /**
     * 换装备
     * takeOff为true时卸下装备放回背包，为false时从背包穿上装备
     */
    private void changeEquip(General g, PocketUnit p, boolean takeOff) {
        // Taking off subtracts the item's bonuses and puts one unit back in the pocket; putting on
        // adds them and takes one unit out.
        if (takeOff) {
            adJustRole(g, p, false);
            getItem(p.ID);
        } else {
            adJustRole(g, p, true);
            removeItem(p.ID);
        }
    }

    /**
     * The slot is chosen by ID range. An occupied slot is emptied first through a temporary
     * level-0 unit, so its bonuses and weapon skills are removed before the new ones are applied.
     * Example: replacing weapon 5 with 12 returns a 5 to the pocket, removes a 12, and sets
     * curWeaponID to 12.
     */
    private void equipGeneral(General g, PocketUnit p) {
        if (p.ID >= 0 && p.ID <= 51) {
            if (g.curWeaponID == -1) {
                changeEquip(g, p, false);
            } else if (g.curWeaponID != -1) {
                PocketUnit temp = new PocketUnit();
                temp.ID = g.curWeaponID;
                temp.count = 1;
                temp.level = 0;
                changeEquip(g, temp, true);
                changeEquip(g, p, false);
            }
            g.curWeaponID = p.ID;
        } else if (p.ID >= 52 && p.ID <= 72) {
            if (g.curCloseID == -1) {
                changeEquip(g, p, false);
            } else if (g.curCloseID != -1) {
                PocketUnit temp = new PocketUnit();
                temp.ID = g.curCloseID;
                temp.count = 1;
                temp.level = 0;
                changeEquip(g, temp, true);
                changeEquip(g, p, false);
            }
            g.curCloseID = p.ID;
        } else if (p.ID >= 73 && p.ID <= 85) {
            if (g.curBootID == -1) {
                changeEquip(g, p, false);
            } else if (g.curBootID != -1) {
                PocketUnit temp = new PocketUnit();
                temp.ID = g.curBootID;
                temp.count = 1;
                temp.level = 0;
                changeEquip(g, temp, true);
                changeEquip(g, p, false);
            }
            g.curBootID = p.ID;
        } else if (p.ID >= 86 && p.ID <= 95) {
            if (g.curStoneID == -1) {
                changeEquip(g, p, false);
            } else if (g.curStoneID != -1) {
                PocketUnit temp = new PocketUnit();
                temp.ID = g.curStoneID;
                temp.count = 1;
                temp.level = 0;
                changeEquip(g, temp, true);
                changeEquip(g, p, false);
            }
            g.curStoneID = p.ID;
        }
    }

    /**
     * 调整角色属性
     */
    private void adJustRole(General g, PocketUnit p, boolean ch) {
        // Applies (ch true) or removes an item's bonuses. Types below 3 also set or clear the
        // element and the two added skill slots. skillnum moves only for skills above 0, in both
        // directions, so it stays balanced over an equip and unequip of the same item.
        if (ch) {
            if (GameConst.ITEMS[p.ID].m_byte_Type < 3)//武器
            {
                g.element = GameConst.ITEMS[p.ID].m_byte_ElementIndex;
                if (GameConst.ITEMS[p.ID].m_byte_AddedSkillOne > 0) {
                    g.skillSix = GameConst.ITEMS[p.ID].m_byte_AddedSkillOne;
                    g.skillnum++;
                }
                if (GameConst.ITEMS[p.ID].m_byte_AddedSkillTwo > 0) {
                    g.skillSeven = GameConst.ITEMS[p.ID].m_byte_AddedSkillTwo;
                    g.skillnum++;
                }
            }
            g.hp += GameConst.ITEMS[p.ID].m_short_Hp;
            g.mp += GameConst.ITEMS[p.ID].m_short_Mp;
            g.sp += GameConst.ITEMS[p.ID].m_byte_Sp;
            g.strength += GameConst.ITEMS[p.ID].m_short_Attack;
            g.cor += GameConst.ITEMS[p.ID].m_short_Cor;
            g.spirit += GameConst.ITEMS[p.ID].m_short_Spirit;
            g.agility += GameConst.ITEMS[p.ID].m_short_Agility;
            g.luck += GameConst.ITEMS[p.ID].m_short_Luck;
            g.speed += GameConst.ITEMS[p.ID].m_short_Speed;
        } else {
            if (GameConst.ITEMS[p.ID].m_byte_Type < 3)//武器
            {
                g.element = -1;
                g.skillSix = -1;
                if (GameConst.ITEMS[p.ID].m_byte_AddedSkillOne > 0) {
                    g.skillnum--;
                }
                g.skillSeven = -1;
                if (GameConst.ITEMS[p.ID].m_byte_AddedSkillTwo > 0) {
                    g.skillnum--;
                }
            }
            g.hp -= GameConst.ITEMS[p.ID].m_short_Hp;
            g.mp -= GameConst.ITEMS[p.ID].m_short_Mp;
            g.sp -= GameConst.ITEMS[p.ID].m_byte_Sp;
            g.strength -= GameConst.ITEMS[p.ID].m_short_Attack;
            g.cor -= GameConst.ITEMS[p.ID].m_short_Cor;
            g.spirit -= GameConst.ITEMS[p.ID].m_short_Spirit;
            g.agility -= GameConst.ITEMS[p.ID].m_short_Agility;
            g.luck -= GameConst.ITEMS[p.ID].m_short_Luck;
            g.speed -= GameConst.ITEMS[p.ID].m_short_Speed;
        }
    }

    /**
     * Holds the map of the current scene; initScene loads it.
     */
    public class Scene {
        /**
         * Sized 15 × (H / 24 + 2); on a 480-px screen that is 330 entries.
         */
        public short m_sInStageItem[] = new short[15 * (GameConst.SCREEN_HEIGHT / 24 + 2)];
        public GameMapManager m_map;

        int cell, offsetX, offsetY, top, left;
        int i, j;
        public short m_sSceneID;

        public Scene() {
            m_map = null;
        }

        /**
         * Builds a map only when none exists, from "/map/<id>.tmx.ff", and puts the camera at
         * position 93 when its m_sMapItemIndex is 0. changeScene clears the map first so a new one
         * is built.
         */
        public void initScene(short id) {
            m_sSceneID = id;
            if (m_map == null) {
                m_map = new GameMapManager("/map/" + id + ".tmx.ff", m_sSceneID);
                if (m_camera.m_sMapItemIndex == 0) {
                    m_camera.setPos((short) 93);
                }
            }
        }

        public void draw() {
        }
    }

}
