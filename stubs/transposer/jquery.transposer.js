/*
 * Stand-in for the jQuery transposer plugin, outside code that no registry serves, written from its
 * one caller, $("pre").transpose(). It reads the pre's data-key, shows the twelve keys above the pre
 * and, when one is chosen, moves every chord in the pre by the semitones between the old and the
 * chosen key. A chord line is a line whose every word is a chord.
 */
(function ($) {
    var notes = ["C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B"];
    var sharps = {"Db": "C#", "D#": "Eb", "Gb": "F#", "G#": "Ab", "A#": "Bb", "Cb": "B", "Fb": "E", "E#": "F", "B#": "C"};
    var chord = /^[A-G][#b]?(m|M|maj|min|dim|aug|sus|add|[0-9#b+()-])*(\/[A-G][#b]?)?$/;

    function index(note) {
        return notes.indexOf(sharps[note] || note);
    }

    function move(text, semitones) {
        return text.replace(/[A-G][#b]?/g, function (note) {
            return notes[(index(note) + semitones + 12) % 12];
        });
    }

    function escape(text) {
        return $("<div>").text(text).html();
    }

    $.fn.transpose = function () {
        return this.each(function () {
            var $pre = $(this);
            var key = /^([A-G][#b]?)(.*)$/.exec($pre.attr("data-key") || "") || [null, "C", ""];
            var current = index(key[1]) < 0 ? "C" : notes[index(key[1])];

            $pre.html($.map($pre.text().split("\n"), function (line) {
                var words = $.trim(line).split(/\s+/);
                var isChords = $.trim(line) !== "" && $.grep(words, function (word) {
                    return !chord.test(word);
                }).length === 0;
                return isChords ? line.replace(/\S+/g, '<span class="transpose-chord">$&</span>') : escape(line);
            }).join("\n"));

            var $keys = $('<div class="transpose-keys"></div>');
            $.each(notes, function (i, note) {
                $('<a href="#"></a>').text(note + key[2]).toggleClass("selected", note === current).on("click", function (e) {
                    e.preventDefault();
                    var semitones = i - index(current);
                    $pre.find("span.transpose-chord").each(function () {
                        $(this).text(move($(this).text(), semitones));
                    });
                    current = note;
                    $pre.attr("data-key", note + key[2]);
                    $keys.children().removeClass("selected");
                    $(this).addClass("selected");
                }).appendTo($keys);
            });
            $pre.before($keys);
        });
    };
})(jQuery);
