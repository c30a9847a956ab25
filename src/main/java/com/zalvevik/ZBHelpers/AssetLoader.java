/*
 * load() has to run before any screen or game object reads these static fields, which stay null
 * until then. It first copies the saved sound and music switches into Constants, then loads the
 * atlases, fonts, skin, textures, cached regions, music and sounds. dispose() frees each resource
 * that load() created; regions cut from menu_atlas need no freeing of their own but become invalid
 * along with it.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

/**
 * Loads every texture, font, sound and the skin once, before the first screen, and sets up the
 * preferences that the screens and the world read.
 */
public class AssetLoader {

    public static Skin skin;
    public static TextureAtlas menu_atlas, char_anim_atlas, boxing_anim_atlas, gate_anim_atlas;
    public static BitmapFont font_white, font_black, whiteFont;
    public static Texture pattern_background, menu_background, coming_soon;
    public static TextureRegion ready, gameOver, highScore, scoreboard, retry, star, noStar;
    public static Array<AtlasRegion> smoke_regions, explosion_regions, balloon_regions;
    public static Music music, menuMusic;
    public static Sound click_sound, jump_sound, switch_on_sound, switch_off_sound, mortar_shoot_sound,
            door_open_sound, door_close_sound, boxing_release_sound, boxing_hit_sound, gulel_shoot_sound,
            bullet_hit_sound, glass_break_sound, bomb_sound, ball_hit_sound, balloon_hit_sound,
            head_hit_sound, screenshot_sound;

    public static void load() {
        PrefsLoader.prefs = Gdx.app.getPreferences("GatePuzzle");
        PrefsLoader.initialize();
        // The sound and music flags come from the saved preferences, so Constants.playSound and
        // playMusic honour them from the first screen on.
        Constants.isSoundOn = PrefsLoader.getSound();
        Constants.isMusicOn = PrefsLoader.getMusic();

        menu_atlas = new TextureAtlas(Gdx.files.internal("data/menu.atlas"));
        char_anim_atlas = new TextureAtlas(Gdx.files.internal("data/char_anim.atlas"));
        boxing_anim_atlas = new TextureAtlas(Gdx.files.internal("data/boxing_anim.atlas"));
        gate_anim_atlas = new TextureAtlas(Gdx.files.internal("data/gate_anim.atlas"));

        font_white = new BitmapFont();
        font_black = new BitmapFont();
        // font_black is the default font tinted black; font_white and whiteFont are two separate
        // default fonts, and each is disposed on its own.
        font_black.setColor(Color.BLACK);
        whiteFont = new BitmapFont();

        // The skin owns its atlas and disposes it with itself.
        skin = new Skin(new TextureAtlas(Gdx.files.internal("data/skin.atlas")));
        // The font has to be in the skin before skin.load, so that styles in skin.json naming
        // default-font can resolve it.
        skin.add("default-font", new BitmapFont());
        skin.load(Gdx.files.internal("data/skin.json"));

        pattern_background = new Texture(Gdx.files.internal("data/pattern_background.png"));
        menu_background = new Texture(Gdx.files.internal("data/menu_background.png"));
        coming_soon = new Texture(Gdx.files.internal("data/coming_soon.png"));

        // These regions share menu_atlas's texture, so they are only valid while menu_atlas is.
        ready = menu_atlas.findRegion("ready");
        gameOver = menu_atlas.findRegion("gameover");
        highScore = menu_atlas.findRegion("highscore");
        scoreboard = menu_atlas.findRegion("scoreboard");
        retry = menu_atlas.findRegion("retry");
        star = menu_atlas.findRegion("star");
        noStar = menu_atlas.findRegion("nostar");

        // Each call returns every region packed under that name, such as each indexed frame, as an
        // Array, which is empty when there are none.
        smoke_regions = menu_atlas.findRegions("smoke");
        explosion_regions = menu_atlas.findRegions("explosion");
        balloon_regions = menu_atlas.findRegions("balloon");

        // Music streams from its file, whereas each Sound is loaded whole; both stay open until
        // dispose.
        music = Gdx.audio.newMusic(Gdx.files.internal("music/music.wav"));
        menuMusic = Gdx.audio.newMusic(Gdx.files.internal("music/menu_music.wav"));

        click_sound = sound("click");
        jump_sound = sound("jump");
        switch_on_sound = sound("switch_on");
        switch_off_sound = sound("switch_off");
        mortar_shoot_sound = sound("mortar_shoot");
        door_open_sound = sound("door_open");
        door_close_sound = sound("door_close");
        boxing_release_sound = sound("boxing_release");
        boxing_hit_sound = sound("boxing_hit");
        gulel_shoot_sound = sound("gulel_shoot");
        bullet_hit_sound = sound("bullet_hit");
        glass_break_sound = sound("glass_break");
        bomb_sound = sound("bomb");
        ball_hit_sound = sound("ball_hit");
        balloon_hit_sound = sound("balloon_hit");
        head_hit_sound = sound("head_hit");
        screenshot_sound = sound("screenshot");
    }

    /**
     * Every sound lives at sounds/<name>.wav, so "jump" becomes sounds/jump.wav.
     */
    private static Sound sound(String name) {
        return Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav"));
    }

    public static void dispose() {
        // Nothing may draw the cached menu_atlas regions after this point.
        menu_atlas.dispose();
        char_anim_atlas.dispose();
        boxing_anim_atlas.dispose();
        gate_anim_atlas.dispose();
        skin.dispose();
        font_white.dispose();
        font_black.dispose();
        whiteFont.dispose();
        pattern_background.dispose();
        menu_background.dispose();
        coming_soon.dispose();
        music.dispose();
        menuMusic.dispose();
        // The sounds go through one array so that each one is disposed exactly once; a new sound
        // has to be added both here and in load().
        for (Sound sound : new Sound[]{click_sound, jump_sound, switch_on_sound, switch_off_sound,
                mortar_shoot_sound, door_open_sound, door_close_sound, boxing_release_sound,
                boxing_hit_sound, gulel_shoot_sound, bullet_hit_sound, glass_break_sound, bomb_sound,
                ball_hit_sound, balloon_hit_sound, head_hit_sound, screenshot_sound})
            sound.dispose();
    }
}
