// Stand-in for the app's backend: match, team, table and user statistics computed from the Store.
package backend

import kotlin.math.roundToInt

object Stats {

    private fun finished(store: Store, team: String, tournament: String? = null) = store.matches.values
        .filter { (it.homeId == team || it.awayId == team) && (tournament == null || it.tournamentId == tournament) && store.clock(it).finished }
        .sortedBy { it.start }

    private fun goalsFor(store: Store, m: Match, team: String) = store.score(m).let { if (m.homeId == team) it.first else it.second }
    private fun goalsAgainst(store: Store, m: Match, team: String) = store.score(m).let { if (m.homeId == team) it.second else it.first }

    /** Statistic of a match so far: the seeded full-time figures in proportion to the minute played, goals and cards from its events. */
    fun matchStat(store: Store, m: Match): Map<String, Any?> {
        val c = store.clock(m)
        val played = store.playedEvents(m)
        val factor = when { c.finished -> 1.0; !c.started -> 0.0; else -> c.minute / 90.0 }
        fun side(home: Boolean): Map<String, Any?> {
            val s = m.stat[if (home) "home" else "away"]!!
            fun sc(i: Int) = (s[i] * factor).roundToInt()
            val ev = played.filter { it.home == home }
            val goals = ev.count { it.type == "goal" }
            val onTarget = maxOf(sc(1), goals)
            return linkedMapOf("team_id" to if (home) m.homeId else m.awayId, "attacks" to sc(11), "corners" to sc(5),
                "dangerous_attacks" to sc(12), "fouls" to sc(6), "free_kicks" to sc(8), "goal_kicks" to sc(9), "goals" to goals,
                "offsides" to sc(7), "penalties" to ev.count { it.type == "goal" && it.sub == "penalty" }, "possession" to if (c.started) s[0] else 0,
                "red_cards" to ev.count { it.type == "card" && it.sub == "red card" }, "score" to goals, "shots_blocked" to sc(3),
                "shots_off_target" to sc(2), "shots_on_target" to onTarget, "shots_total" to onTarget + sc(2) + sc(3), "shots_woodwork" to sc(4),
                "substitutions" to ev.count { it.type == "substitution" }, "throw_ins" to sc(10),
                "yellow_cards" to ev.count { it.type == "card" && it.sub == "yellow card" })
        }
        return linkedMapOf("home_team" to side(true), "away_team" to side(false))
    }

    class Row(val team: String) {
        var played = 0; var wins = 0; var draws = 0; var defeats = 0; var goals = 0; var conceded = 0
        val points get() = wins * 3 + draws
        fun add(f: Int, a: Int) {
            played++; goals += f; conceded += a
            if (f > a) wins++ else if (f == a) draws++ else defeats++
        }
    }

    /** A standings table of a tournament's finished matches: total, home, away or over each team's last 5. */
    fun table(store: Store, tournament: String, mode: String): List<Row> {
        val all = store.matches.values.filter { it.tournamentId == tournament }
        val teams = all.flatMap { listOf(it.homeId, it.awayId) }.distinct()
        return teams.map { team ->
            var games = finished(store, team, tournament).filter { mode != "home" || it.homeId == team }.filter { mode != "away" || it.awayId == team }
            if (mode == "last5") games = games.takeLast(5)
            Row(team).also { row -> games.forEach { row.add(goalsFor(store, it, team), goalsAgainst(store, it, team)) } }
        }.sortedWith(compareByDescending<Row> { it.points }.thenByDescending { it.goals - it.conceded }.thenByDescending { it.goals }
            .thenBy { store.teams[it.team]!!.name })
    }

    private fun rowMap(row: Row, place: Int) = linkedMapOf<String, Any?>("place" to place, "played" to row.played, "wins" to row.wins,
        "draws" to row.draws, "defeats" to row.defeats, "goals" to row.goals, "conceded" to row.conceded, "points" to row.points)

    fun tables(store: Store, t: Tournament, include: Rest.Include): Map<String, Any?> {
        include.tournaments.add(t.id)
        val standings = listOf("total" to "total", "home" to "home", "away" to "away", "last_5_matches" to "last5").associate { (key, mode) ->
            key to table(store, t.id, mode).mapIndexed { i, row -> include.teams.add(row.team); linkedMapOf<String, Any?>("team_id" to row.team) + rowMap(row, i + 1) }
        }
        return linkedMapOf("tournament_id" to t.id.toInt(), "standings" to standings)
    }

    private fun tournamentStat(store: Store, m: Match, team: String, mode: String): Map<String, Any?>? {
        val table = table(store, m.tournamentId, mode)
        val i = table.indexOfFirst { it.team == team }.takeIf { it >= 0 } ?: return null
        return linkedMapOf<String, Any?>("tournament_id" to m.tournamentId) + rowMap(table[i], i + 1)
    }

    private fun playersStat(store: Store, m: Match, team: String, include: Rest.Include): Map<String, Any?> {
        val games = finished(store, team, m.tournamentId)
        val events = games.flatMap { store.playedEvents(it) }
        val squad = store.players.values.filter { it.teamId == team }
        fun goals(p: Player) = events.filter { it.type == "goal" && it.sub != "owngoal" && it.playerId == p.id }
        fun cards(p: Player, sub: String) = events.count { it.type == "card" && it.sub == sub && it.playerId == p.id }
        val scorer = squad.maxByOrNull { goals(it).size }!!
        val rough = squad.maxByOrNull { cards(it, "yellow card") + 2 * cards(it, "red card") }!!
        val keeper = squad.first { it.amplua == "goalkeeper" }
        fun entry(p: Player, extra: Map<String, Any?>): Map<String, Any?> {
            include.players.add(p.id)
            return linkedMapOf<String, Any?>("player_team_id" to p.id, "matches" to games.size, "goals" to goals(p).size, "goal_passes" to 0,
                "goal_and_pass" to goals(p).size, "penalty_count" to goals(p).count { it.sub == "penalty" }, "yellow_cards" to cards(p, "yellow card"),
                "red_cards" to cards(p, "red card"), "conceded" to 0) + extra
        }
        return linkedMapOf("bombardier" to entry(scorer, mapOf()), "violation" to entry(rough, mapOf()),
            "goalkeeper" to entry(keeper, mapOf("conceded" to games.sumOf { goalsAgainst(store, it, team) })))
    }

    private fun intervals(store: Store, team: String, scored: Boolean): List<Int> {
        val counts = IntArray(6)
        for (g in finished(store, team)) for (e in store.playedEvents(g)) {
            if (e.type == "goal" && (e.home == (g.homeId == team)) == scored) counts[((e.minute - 1) / 15).coerceIn(0, 5)]++
        }
        return counts.toList()
    }

    fun teamsStat(store: Store, m: Match, include: Rest.Include): Map<String, Any?> {
        fun side(team: String, home: Boolean): Map<String, Any?> {
            val all = finished(store, team).filter { it.id != m.id }.reversed()
            val homeAway = all.filter { if (home) it.homeId == team else it.awayId == team }.take(5)
            val last = all.take(5)
            (homeAway + last).forEach { include.match(it, nested = true) }
            return linkedMapOf("tournament_stat" to tournamentStat(store, m, team, "total"), "tournament_stat_home" to tournamentStat(store, m, team, "home"),
                "tournament_stat_away" to tournamentStat(store, m, team, "away"), "tournament_stat_last_5_matches" to tournamentStat(store, m, team, "last5"),
                "players_stat" to playersStat(store, m, team, include), "goals_stat" to intervals(store, team, true),
                "conceded_stat" to intervals(store, team, false), "homeaway_matches" to mapOf("match_ids" to homeAway.map { it.id }),
                "last_matches" to mapOf("match_ids" to last.map { it.id }))
        }
        include.match(m)
        val h2h = store.matches.values.filter { setOf(it.homeId, it.awayId) == setOf(m.homeId, m.awayId) && store.clock(it).finished }
        val results = h2h.map { goalsFor(store, it, m.homeId) - goalsAgainst(store, it, m.homeId) }
        return linkedMapOf("home_team_stat" to side(m.homeId, true), "away_team_stat" to side(m.awayId, false),
            "plays_stat" to mapOf("total" to h2h.size, "home_team_wins" to results.count { it > 0 }, "draws" to results.count { it == 0 },
                "away_team_wins" to results.count { it < 0 }))
    }

    fun events(store: Store, m: Match, include: Rest.Include): List<Map<String, Any?>> {
        val c = store.clock(m)
        val played = store.playedEvents(m)
        fun at(minute: Int) = m.start + (if (minute <= 45) minute - 1 else minute + 16) * 60L
        val list = played.mapIndexed { i, e ->
            include.players.add(e.playerId)
            e.inId?.let { include.players.add(it) }
            val sub = if (e.type == "card" && e.sub == "yellow card" && played.take(i).any { it.type == "card" && it.playerId == e.playerId })
                "second yellow card" else e.sub
            linkedMapOf("id" to e.id, "minute" to e.minute.toString(), "type" to if (e.type == "card") "foul" else e.type, "subtype" to sub,
                "timestamp" to at(e.minute), "description" to null, "team_id" to if (e.home) m.homeId else m.awayId, "player_id" to e.playerId,
                "player_ids" to listOfNotNull(e.inId))
        }.toMutableList<Map<String, Any?>>()
        fun info(id: String, minute: Int, text: String) = linkedMapOf("id" to "${m.id}-$id", "minute" to minute.toString(), "type" to "info",
            "subtype" to null, "timestamp" to at(minute), "description" to text, "team_id" to null, "player_id" to null, "player_ids" to listOf<String>())
        val first = played.filter { it.type == "goal" && it.minute <= 45 }
        if (c.elapsed >= 47) list.add(list.count { (it["minute"] as String).toInt() <= 45 },
            info("ht", 45, "Half time ${first.count { it.home }}-${first.count { !it.home }}"))
        if (c.finished) store.score(m).let { (h, a) -> list.add(info("ft", 90, "Full time $h-$a")) }
        return list
    }

    fun lineup(store: Store, m: Match, include: Rest.Include): Map<String, Any?> {
        val played = store.playedEvents(m)
        fun side(team: String) = store.players.values.filter { it.teamId == team }.mapIndexed { i, p ->
            include.players.add(p.id)
            val cards = played.filter { it.type == "card" && it.playerId == p.id }
            linkedMapOf("player_team_id" to p.id, "yellow_card" to cards.any { it.sub == "yellow card" },
                "red_card" to (cards.any { it.sub == "red card" } || cards.count { it.sub == "yellow card" } > 1),
                "goals" to played.count { it.type == "goal" && it.sub != "owngoal" && it.playerId == p.id },
                "subs_off" to played.any { it.type == "substitution" && it.playerId == p.id },
                "subs_on" to played.any { it.type == "substitution" && it.inId == p.id }, "on_bench" to (i >= 11))
        }
        return linkedMapOf("home_team" to side(m.homeId), "away_team" to side(m.awayId))
    }

    /** For each period, in how many of the matches more than 0.5 … 4.5 goals were scored (both sides together). */
    fun goalsStat(store: Store, m: Match, include: Rest.Include): Map<String, Any?> {
        fun periods(games: List<Match>): Map<String, Any?> {
            fun totals(goals: List<Int>) = listOf("0.5", "1.5", "2.5", "3.5", "4.5").associateWith { t ->
                mapOf("goals_over" to goals.count { it > t.toDouble() }, "matches" to goals.size)
            }
            val halves = games.map { store.goalsByHalf(it) }
            return linkedMapOf("base_time" to totals(halves.map { it.sum() }), "first_half" to totals(halves.map { it[0] }),
                "second_half" to totals(halves.map { it[1] }))
        }
        fun side(team: String, home: Boolean): Map<String, Any?> {
            include.teams.add(team)
            val all = finished(store, team)
            return linkedMapOf("team_id" to team, "all_matches" to periods(all),
                "homeaway_matches" to periods(all.filter { if (home) it.homeId == team else it.awayId == team }))
        }
        return linkedMapOf("home_team" to side(m.homeId, true), "away_team" to side(m.awayId, false))
    }

    fun userStat(store: Store, user: User): Map<String, Any?> {
        val all = store.bets.values.filter { it.userId == user.id }
        val settled = all.filter { it.state != "OPEN" }
        fun roi(bets: List<Bet>) = bets.sumOf { it.amount }.let { staked -> if (staked == 0.0) 0.0 else round1((bets.sumOf { it.amountWin } - staked) * 100 / staked) }
        return linkedMapOf(
            "bets_count" to mapOf("total" to all.size, "win" to all.count { it.state == "WIN" }, "lose" to all.count { it.state == "LOSE" },
                "return" to all.count { it.state == "RETURN" }, "active" to all.count { it.state == "OPEN" }),
            "total_bets_stat" to mapOf("avg_rate" to round2(all.map { it.rate }.average().takeUnless { it.isNaN() } ?: 0.0),
                "avg_amount" to round2(all.map { it.amount }.average().takeUnless { it.isNaN() } ?: 0.0),
                "max_win" to (settled.filter { it.state == "WIN" }.maxOfOrNull { it.amountWin - it.amount } ?: 0.0),
                "max_lose" to (settled.filter { it.state == "LOSE" }.maxOfOrNull { it.amount } ?: 0.0)),
            "user_top_lines" to settled.groupBy { it.odd.lineType }.values.sortedByDescending { it.size }.map { bets ->
                mapOf("line" to mapOf("name" to bets[0].odd.lineName, "type" to bets[0].odd.lineType), "count" to bets.size, "roi" to roi(bets))
            })
    }
}
