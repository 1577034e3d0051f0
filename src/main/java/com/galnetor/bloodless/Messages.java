/*
 * Holds built-in message tables for three languages and turns a message key into text for a given
 * player. When the class loads, a static block fills one key-to-text map per language code ("en",
 * "ru", "ua") into a shared outer map. The get method asks getLang for the player's language code
 * and looks the key up in that table. If the table or the key is missing, it falls back to the
 * English table, and then to the key itself. Placeholders such as %days% and %phobia% are returned
 * as they are, without being replaced.
 */
package com.galnetor.bloodless;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Messages {

    /**
     * The outer key is a language code and the inner map goes from message key to text. Entries
     * are written only inside the static block below, so after the class has loaded, every access
     * is a read.
     */
    private static final Map<String, Map<String, String>> lang = new HashMap<>();

    static {
        // The English table is the fallback for every lookup in get, so a key missing here but
        // present elsewhere still resolves only for players of that language. A key missing from
        // every table comes back as the raw key string.
        Map<String, String> en = new HashMap<>();
        en.put("scoto.enter", "The darkness consumes you! Find a light source!");
        en.put("scoto.exit", "You escaped the darkness!");
        en.put("hydro.enter", "The water burns your skin!");
        en.put("hydro.exit", "You got out of the water!");
        // The five acrophobia.enter keys are separate entries numbered 0 through 4. A key built
        // with any other suffix misses in all three tables, so get returns the key text itself,
        // for example "acrophobia.enter.5".
        en.put("acrophobia.enter.0", "You feel dizzy from the height!");
        en.put("acrophobia.enter.1", "The height presses on you more and more!");
        en.put("acrophobia.enter.2", "Your knees buckle from the fear of heights!");
        en.put("acrophobia.enter.3", "Panic overtakes you at this height!");
        en.put("acrophobia.enter.4", "You are terrified! Your head is spinning!");
        en.put("acrophobia.down", "It's getting a little less scary...");
        en.put("acrophobia.exit", "You are back on solid ground!");
        en.put("claustro.enter", "The tightness of the caves crushes you!");
        en.put("claustro.exit", "You got out into the open space!");
        en.put("phobia.none", "None");
        en.put("cmd.only_players", "Only players can use this command.");
        en.put("cmd.no_perm", "You don't have permission.");
        en.put("cmd.usage.default", "Usage: /phobia <start|stop|list|time>");
        en.put("cmd.usage.start", "Usage: /phobia start <phobia>");
        en.put("cmd.random_started", "Random phobia event started!");
        en.put("cmd.phobia_started", "Phobia started!");
        en.put("cmd.stopped", "[Bloodless] The current phobia event has been stopped.");
        en.put("cmd.stop_success", "Phobia event stopped.");
        en.put("cmd.time_soon", "Phobia change is coming any moment now!");
        // The %days% token is stored literally, and get returns it unchanged. Whatever displays
        // this text must substitute the number itself.
        en.put("cmd.time_remaining", "Next phobia change in %days% game day(s)");
        en.put("cmd.list_current", "Current phobia: %phobia%");
        // This entry lists the phobias in upper case, while cmd.available and cmd.unknown below
        // list them in lower case with "random" added. Each is a separate string, so editing one
        // does not change the others.
        en.put("cmd.list_available", "Available phobias: SCOTOPHOBIA, HYDROPHOBIA, NECROPHOBIA, ARACHNOPHOBIA, ACROPHOBIA, CLAUSTRAPHOBIA");
        en.put("cmd.available", "Available: scotophobia, hydrophobia, necrophobia, arachnophobia, acrophobia, claustraphobia, random");
        en.put("cmd.unknown", "Unknown phobia. Available: scotophobia, hydrophobia, necrophobia, arachnophobia, acrophobia, claustraphobia, random");
        en.put("gui.current", "Current phobia");
        en.put("gui.time", "Time until change");
        en.put("gui.days", "game day(s)");
        en.put("gui.random", "Random");
        en.put("gui.random_lore", "Start a random phobia");
        en.put("gui.scotophobia", "Scotophobia");
        en.put("gui.scotophobia_lore", "Fear of darkness");
        en.put("gui.hydrophobia", "Hydrophobia");
        en.put("gui.hydrophobia_lore", "Fear of water");
        en.put("gui.necrophobia", "Necrophobia");
        en.put("gui.necrophobia_lore", "Fear of undead");
        en.put("gui.arachnophobia", "Arachnophobia");
        en.put("gui.arachnophobia_lore", "Fear of spiders");
        en.put("gui.acrophobia", "Acrophobia");
        en.put("gui.acrophobia_lore", "Fear of heights");
        en.put("gui.claustrophobia", "Claustrophobia");
        en.put("gui.claustrophobia_lore", "Fear of enclosed spaces");
        en.put("gui.stop", "Stop");
        en.put("gui.stop_lore", "Stop the current phobia");
        en.put("gui.close", "Close");
        en.put("title.title", "NEW PHOBIA!");
        // The broadcast key is spelled claustraphobia, while the gui key above is spelled
        // claustrophobia. A lookup must use each spelling exactly, or it misses and falls back as
        // described in get.
        en.put("broadcast.scotophobia", "Scotophobia — Fear of darkness. Avoid mines!");
        en.put("broadcast.hydrophobia", "Hydrophobia — Fear of water. Water is now poisonous!");
        en.put("broadcast.necrophobia", "Necrophobia — Undead deal double damage!");
        en.put("broadcast.arachnophobia", "Arachnophobia — Spiders are deadly!");
        en.put("broadcast.acrophobia", "Acrophobia — Fear of heights! Don't go too high!");
        en.put("broadcast.claustraphobia", "Claustrophobia — Fear of enclosed spaces. Beware of caves!");
        // The code "en" is the one get falls back to. If this entry were missing or stored under
        // another code, the fallback lookup would yield null and get would throw a
        // NullPointerException on its final line.
        lang.put("en", en);

        // A key left out of this table does not fail. get resolves it through the English table
        // instead, so a Russian player would see English text for it.
        Map<String, String> ru = new HashMap<>();
        ru.put("scoto.enter", "Тьма поглощает тебя! Найди источник света!");
        ru.put("scoto.exit", "Ты выбрался из тьмы!");
        ru.put("hydro.enter", "Вода обжигает твою кожу!");
        ru.put("hydro.exit", "Ты выбрался из воды!");
        ru.put("acrophobia.enter.0", "У тебя кружится голова от высоты!");
        ru.put("acrophobia.enter.1", "Высота давит на тебя всё сильнее!");
        ru.put("acrophobia.enter.2", "Ноги подкашиваются от страха высоты!");
        ru.put("acrophobia.enter.3", "Паника охватывает тебя на этой высоте!");
        ru.put("acrophobia.enter.4", "Ты в ужасе! Голова идёт кругом!");
        ru.put("acrophobia.down", "Становится чуть менее страшно...");
        ru.put("acrophobia.exit", "Ты снова на твёрдой земле!");
        ru.put("claustro.enter", "Тебя сдавливает теснота пещер!");
        ru.put("claustro.exit", "Ты выбрался на открытое пространство!");
        ru.put("phobia.none", "Нет");
        // These four command messages hold the same English text as the en table. Leaving them out
        // would give the same result through the English fallback in get.
        ru.put("cmd.only_players", "Only players can use this command.");
        ru.put("cmd.no_perm", "You don't have permission.");
        ru.put("cmd.usage.default", "Usage: /phobia <start|stop|list|time>");
        ru.put("cmd.usage.start", "Usage: /phobia start <phobia>");
        ru.put("cmd.random_started", "Случайная фобия запущена!");
        ru.put("cmd.phobia_started", "Фобия запущена!");
        ru.put("cmd.stopped", "[Bloodless] Текущая фобия остановлена.");
        ru.put("cmd.stop_success", "Фобия остановлена.");
        ru.put("cmd.time_soon", "Смена фобии произойдёт с минуты на минуту!");
        ru.put("cmd.time_remaining", "Следующая смена фобии через %days% игровой(ых) день(дней)");
        ru.put("cmd.list_current", "Текущая фобия: %phobia%");
        ru.put("cmd.list_available", "Доступные фобии: SCOTOPHOBIA, HYDROPHOBIA, NECROPHOBIA, ARACHNOPHOBIA, ACROPHOBIA, CLAUSTRAPHOBIA");
        ru.put("cmd.available", "Доступно: scotophobia, hydrophobia, necrophobia, arachnophobia, acrophobia, claustraphobia, random");
        ru.put("cmd.unknown", "Неизвестная фобия. Доступно: scotophobia, hydrophobia, necrophobia, arachnophobia, acrophobia, claustraphobia, random");
        ru.put("gui.current", "Текущая фобия");
        ru.put("gui.time", "До смены");
        ru.put("gui.days", "игровой(ых) день(дней)");
        ru.put("gui.random", "Случайная");
        ru.put("gui.random_lore", "Начать случайную фобию");
        ru.put("gui.scotophobia", "Скотофобия");
        ru.put("gui.scotophobia_lore", "Страх темноты");
        ru.put("gui.hydrophobia", "Гидрофобия");
        ru.put("gui.hydrophobia_lore", "Страх воды");
        ru.put("gui.necrophobia", "Некрофобия");
        ru.put("gui.necrophobia_lore", "Страх нежити");
        ru.put("gui.arachnophobia", "Арахнофобия");
        ru.put("gui.arachnophobia_lore", "Страх пауков");
        ru.put("gui.acrophobia", "Акрофобия");
        ru.put("gui.acrophobia_lore", "Страх высоты");
        ru.put("gui.claustrophobia", "Клаустрофобия");
        ru.put("gui.claustrophobia_lore", "Страх замкнутых пространств");
        ru.put("gui.stop", "Остановить");
        ru.put("gui.stop_lore", "Остановить текущую фобию");
        ru.put("gui.close", "Закрыть");
        ru.put("title.title", "НОВАЯ ФОБИЯ!");
        ru.put("broadcast.scotophobia", "Скотофобия — Страх темноты. Избегайте шахт!");
        ru.put("broadcast.hydrophobia", "Гидрофобия — Страх воды. Вода теперь ядовита!");
        ru.put("broadcast.necrophobia", "Некрофобия — Нежить наносит двойной урон!");
        ru.put("broadcast.arachnophobia", "Арахнофобия — Пауки смертельно опасны!");
        ru.put("broadcast.acrophobia", "Акрофобия — Страх высоты! Не поднимайся высоко!");
        ru.put("broadcast.claustraphobia", "Клаустрофобия — Страх замкнутых пространств. Опасайся пещер!");
        // The code "ru" must match the string getLang returns for Russian locales. Otherwise every
        // Russian lookup finds no table and switches to English.
        lang.put("ru", ru);

        Map<String, String> ua = new HashMap<>();
        ua.put("scoto.enter", "Темрява поглинає тебе! Знайди джерело світла!");
        ua.put("scoto.exit", "Ти вибрався з темряви!");
        ua.put("hydro.enter", "Вода обпікає твою шкіру!");
        ua.put("hydro.exit", "Ти вибрався з води!");
        ua.put("acrophobia.enter.0", "У тебе паморочиться голова від висоти!");
        ua.put("acrophobia.enter.1", "Висота тисне на тебе все сильніше!");
        ua.put("acrophobia.enter.2", "Ноги підкошуються від страху висоти!");
        ua.put("acrophobia.enter.3", "Паніка охоплює тебе на цій висоті!");
        ua.put("acrophobia.enter.4", "Ти в жаху! Голова йде обертом!");
        ua.put("acrophobia.down", "Стає трохи менш страшно...");
        ua.put("acrophobia.exit", "Ти знову на твердій землі!");
        ua.put("claustro.enter", "Тіснота печер здавлює тебе!");
        ua.put("claustro.exit", "Ти вибрався на відкритий простір!");
        ua.put("phobia.none", "Немає");
        ua.put("cmd.only_players", "Only players can use this command.");
        ua.put("cmd.no_perm", "You don't have permission.");
        ua.put("cmd.usage.default", "Usage: /phobia <start|stop|list|time>");
        ua.put("cmd.usage.start", "Usage: /phobia start <phobia>");
        ua.put("cmd.random_started", "Випадкова фобія запущена!");
        ua.put("cmd.phobia_started", "Фобію запущено!");
        ua.put("cmd.stopped", "[Bloodless] Поточну фобію зупинено.");
        ua.put("cmd.stop_success", "Фобію зупинено.");
        ua.put("cmd.time_soon", "Зміна фобії відбудеться з хвилини на хвилину!");
        ua.put("cmd.time_remaining", "Наступна зміна фобії через %days% ігровий(их) день(днів)");
        ua.put("cmd.list_current", "Поточна фобія: %phobia%");
        ua.put("cmd.list_available", "Доступні фобії: SCOTOPHOBIA, HYDROPHOBIA, NECROPHOBIA, ARACHNOPHOBIA, ACROPHOBIA, CLAUSTRAPHOBIA");
        ua.put("cmd.available", "Доступно: scotophobia, hydrophobia, necrophobia, arachnophobia, acrophobia, claustraphobia, random");
        ua.put("cmd.unknown", "Невідома фобія. Доступно: scotophobia, hydrophobia, necrophobia, arachnophobia, acrophobia, claustraphobia, random");
        ua.put("gui.current", "Поточна фобія");
        ua.put("gui.time", "До зміни");
        ua.put("gui.days", "ігровий(их) день(днів)");
        ua.put("gui.random", "Випадкова");
        ua.put("gui.random_lore", "Почати випадкову фобію");
        ua.put("gui.scotophobia", "Скотофобія");
        ua.put("gui.scotophobia_lore", "Страх темряви");
        ua.put("gui.hydrophobia", "Гідрофобія");
        ua.put("gui.hydrophobia_lore", "Страх води");
        ua.put("gui.necrophobia", "Некрофобія");
        ua.put("gui.necrophobia_lore", "Страх нежиті");
        ua.put("gui.arachnophobia", "Арахнофобія");
        ua.put("gui.arachnophobia_lore", "Страх павуків");
        ua.put("gui.acrophobia", "Акрофобія");
        ua.put("gui.acrophobia_lore", "Страх висоти");
        ua.put("gui.claustrophobia", "Клаустрофобія");
        ua.put("gui.claustrophobia_lore", "Страх замкнених просторів");
        ua.put("gui.stop", "Зупинити");
        ua.put("gui.stop_lore", "Зупинити поточну фобію");
        ua.put("gui.close", "Закрити");
        ua.put("title.title", "НОВА ФОБІЯ!");
        ua.put("broadcast.scotophobia", "Скотофобія — Страх темряви. Уникайте шахт!");
        ua.put("broadcast.hydrophobia", "Гідрофобія — Страх води. Вода тепер отруйна!");
        ua.put("broadcast.necrophobia", "Некрофобія — Нежить завдає подвійної шкоди!");
        ua.put("broadcast.arachnophobia", "Арахнофобія — Павуки смертельно небезпечні!");
        ua.put("broadcast.acrophobia", "Акрофобія — Страх висоти! Не підіймайся високо!");
        ua.put("broadcast.claustraphobia", "Клаустрофобія — Страх замкнених просторів. Остерігайся печер!");
        lang.put("ua", ua);
    }

    /**
     * Resolves a key in two steps. First it picks the player's table through getLang. If that
     * table is absent or lacks the key, it switches to the English table and returns the key
     * itself when English lacks it too. For example, locale "uk_ua" maps to "ua", so "gui.close"
     * yields "Закрити". An unknown key "foo" misses in ua and in en, so "foo" is returned.
     */
    public static String get(Player player, String key) {
        String langCode = getLang(player);
        Map<String, String> map = lang.get(langCode);
        // The fallback swaps the whole table for this one lookup only. The next call starts again
        // from the player's own language.
        if (map == null || !map.containsKey(key)) {
            map = lang.get("en");
        }
        // Using getOrDefault with the key as the default means a missing message shows its key in
        // chat or GUI text rather than a null.
        return map.getOrDefault(key, key);
    }

    /**
     * Returns only "en", "ru" or "ua", each of which has a table registered above, so the map
     * lookup in get finds a table for every code this method gives.
     */
    public static String getLang(Player player) {
        // A null player, for example when the sender is not a player, gets English.
        if (player == null) return "en";
        // Bukkit's getLocale returns the client's language setting as a string such as "ru_ru".
        String locale = player.getLocale();
        if (locale != null) {
            // Matching is by case-sensitive prefix, so both "ru" and "ru_ru" map to Russian, but
            // an upper-case "RU_RU" would fall through to English.
            if (locale.startsWith("ru")) return "ru";
            // The client reports Ukrainian as "uk", but the table is stored under "ua". Keep this
            // mapping in step with the code used in lang.put above, or Ukrainian players silently
            // fall back to English.
            if (locale.startsWith("uk")) return "ua";
        }
        // Every other locale lands here, including null, an empty string, or any language without
        // a table.
        return "en";
    }
}
