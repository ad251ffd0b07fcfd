// Stand-in for the app's backend: the REST endpoints of ApiRest, answered from the Store.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer
import kotlin.math.roundToInt

/** One request as the routes read it. */
class Req(val host: String, val method: String, val path: String, val query: Map<String, String>, val headers: (String) -> String?,
          val body: ByteArray) {
    val bearer get() = headers("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
    fun json(): JsonObject = JsonParser().parse(String(body)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
}

fun Map<String, String>.int(key: String, default: Int) = this[key]?.toIntOrNull() ?: default

class Answer(val code: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8")

class Rest(private val store: Store) {

    fun handle(req: Req): Answer {
        val p = req.path.trimEnd('/')
        val restPrefix = Regex("^/betting_insider/(ru|en)/mobile/v2/(.+)$")
        return when {
            req.host in REST_HOSTS && restPrefix.matches(p) -> mobile(req, restPrefix.find(p)!!.groupValues[2])
            req.host == "storage.prizehost.example" && p == "/daily_bonus/daily_bonus_list.json" -> Answer(200, store.prizes)
            req.host == "i.sportsportal.example" && p == "/photo_booth/ru/web/v1/images" && req.method == "POST" -> upload(req)
            req.host == "i.sportsportal.example" && p.startsWith("/photo_booth/ru/web/v1/images/") && req.method == "GET" ->
                store.images[p.substringAfterLast('/')]?.let { Answer(200, it.second, it.first) } ?: notFound()
            req.host == "r.sportsportal.example" && p == "/recommender" && req.method == "POST" -> {
                store.recommenderPings.add((req.headers("user-id") ?: "") + " " + String(req.body))
                Answer(200, mapOf<String, Any>())
            }
            // The app never reads its pings back; the tests read what was recorded here.
            req.host == "r.sportsportal.example" && p == "/recommender" && req.method == "GET" -> Answer(200, store.recommenderPings)
            req.host == "m.sportsportal.example" && p == "$NOTIFY/gsettings" && req.method == "POST" -> {
                val token = req.json()["token"]?.takeUnless { it.isJsonNull }?.asString ?: return Answer(400, mapOf("error" to "token"))
                store.pushSettings[token] = String(req.body)
                Answer(200, mapOf("success" to true))
            }
            req.host == "m.sportsportal.example" && p == "$NOTIFY/disable_flags" && req.method == "POST" -> {
                req.json()["token"]?.takeUnless { it.isJsonNull }?.asString?.let { store.pushSettings.remove(it) }
                Answer(200, mapOf("success" to true))
            }
            req.host == "socket.sportsportal.example" && p == "/api/auth" && req.method == "POST" ->
                Answer(200, mapOf("credentials" to Centrifugo.credentials(store.userOf(req.bearer)?.id ?: "", store.now()), "is_blocked" to false))
            req.host == "socket.sportsportal.example" && p == "/api/refresh" && req.method == "POST" ->
                Answer(200, Centrifugo.credentials(store.userOf(req.bearer)?.id ?: "", store.now()))
            else -> notFound()
        }
    }

    private fun notFound() = Answer(404, mapOf("error" to "not found"))

    private fun ok(result: Any?, include: Include? = null, state: Map<String, Any?>? = null) =
        Answer(200, linkedMapOf("result" to result, "state" to state, "include" to include?.toJson()))

    private fun mobile(req: Req, path: String): Answer {
        val q = req.query
        val include = Include(q["include"])
        return when ("${req.method} $path") {
            "GET matches/with_odds" -> if (q["is_live"] == "1") live(q, include) else matchDay(q, include)
            "GET matches" -> if (q.containsKey("home_team")) history(q, include) else matchDay(q, include)
            "GET matches/with_odds_for_teaser" -> teaser(q, include)
            "GET match" -> store.matches[q["id"]]?.let { include.match(it); ok(matchEntity(it), include) } ?: notFound()
            "GET match/stat" -> store.matches[q["id"]]?.let { ok(Stats.matchStat(store, it)) } ?: notFound()
            "GET match/teams_stat" -> store.matches[q["id"]]?.let { ok(Stats.teamsStat(store, it, include), include) } ?: notFound()
            "GET match/events" -> store.matches[q["id"]]?.let { ok(Stats.events(store, it, include), include) } ?: notFound()
            "GET match/lineup" -> store.matches[q["id"]]?.let { ok(Stats.lineup(store, it, include), include) } ?: notFound()
            "GET match/popular_odds" -> store.matches[q["id"]]?.let { m ->
                val counts = m.odds.associateWith { o -> store.bets.values.count { it.odd === o } }
                val total = counts.values.sum()
                // Most backed first: the widget scales every bar by the first one's share.
                ok(m.odds.sortedByDescending { counts[it] }.map { o ->
                    include.odds.add(o.id)
                    // bets_state is the odd's state: 1 open, 2 won, 3 lost.
                    mapOf("percent" to if (total == 0) 0 else (counts[o]!! * 100.0 / total).roundToInt(), "name" to o.name,
                        "bets_state" to if (!store.clock(m).finished) 1 else if (store.oddWins(o)) 2 else 3, "odds_id" to o.id)
                }, include)
            } ?: notFound()
            "GET match/teams_goals_stat" -> store.matches[q["id"]]?.let { ok(Stats.goalsStat(store, it, include), include) } ?: notFound()
            "GET odds_list" -> ok((q["match_ids"] ?: "").split(',').mapNotNull { store.matches[it.trim()] }.flatMap { m -> m.odds.map { oddsEntity(it) } })
            "GET tournaments" -> ok(if (q["category_id"] == Store.CATEGORY) store.tournaments.values.map { tournamentEntity(it) } else listOf())
            "GET tournaments/ids_by_day" -> {
                val day = dayMatches(q["date"], null, q["has_odds"] == "1")
                ok(if (q["category_id"] == Store.CATEGORY) store.tournaments.values.filter { t -> day.any { it.tournamentId == t.id } }.map { tournamentEntity(it) } else listOf())
            }
            "GET tournament/tables" -> store.tournaments[q["id"]]?.let { ok(Stats.tables(store, it, include), include) } ?: notFound()
            "GET user_favorites" -> {
                val kind = q["type"]
                val list = (store.favorites[q["user_id"]] ?: setOf<String>()).filter { kind == null || it.startsWith("$kind-") }
                ok(page(list, q).map { favoriteEntity(it, include) }, include)
            }
            "GET user_subscribers" -> ok(page(store.followers(q["user_id"] ?: "").toList(), q).map { favoriteEntity("user-$it", include) }, include)
            "POST user_favorites", "DELETE user_favorites" -> changeFavorites(req)
            "GET search" -> search(q, include)
            "GET user/stat" -> store.users[q["id"]]?.let { ok(Stats.userStat(store, it)) } ?: notFound()
            "POST feedback" -> {
                store.feedback.add(mapOf("user" to store.userOf(req.bearer)?.id, "device" to req.headers("device-id"), "body" to String(req.body)))
                ok(mapOf<String, Any>())
            }
            else -> notFound()
        }
    }

    // ---- matches

    private fun dayMatches(date: String?, timezone: String?, hasOdds: Boolean): List<Match> {
        val zone = Store.zone(timezone)
        return store.matches.values.filter { Store.day(it.start, zone) == date && (!hasOdds || hasOpenOdds(it)) }.sortedBy { it.start }
    }

    private fun hasOpenOdds(m: Match) = m.odds.any { !store.oddDisabled(it) }

    private fun tillNext() = store.matches.values.filter { !store.clock(it).started }.minOfOrNull { it.start - store.now() } ?: 0L

    private fun matchDay(q: Map<String, String>, include: Include): Answer {
        val ids = q["id"]?.split(',')?.map { it.trim() }
        val teamIds = q["team_id"]?.split(',')?.map { it.trim() }
        // "default": the default tournaments only; the others come empty and load on their own.
        val tournament = q["tournament_id"]
        val list = dayMatches(q["date"], q["timezone"], q["has_odds"] == "1").filter { m ->
            (tournament == null || m.tournamentId == tournament || tournament == "default" && store.tournaments[m.tournamentId]!!.isDefault) &&
                (ids == null && teamIds == null || ids?.contains(m.id) == true || teamIds?.any { it == m.homeId || it == m.awayId } == true)
        }
        if (q["category_id"] != Store.CATEGORY) return ok(listOf<Any>(), include, mapOf("till_next_match" to tillNext()))
        return ok(list.map { include.match(it); matchEntity(it) }, include, mapOf("till_next_match" to tillNext()))
    }

    private fun live(q: Map<String, String>, include: Include): Answer {
        val tournament = q["tournament_id"]?.takeIf { it != "default" }
        val list = store.matches.values.filter {
            store.clock(it).state == "31" && (tournament == null || it.tournamentId == tournament) && (q["has_odds"] != "1" || hasOpenOdds(it))
        }.sortedBy { it.start }
        return ok(list.map { include.match(it); matchEntity(it) }, include, mapOf("till_next_match" to if (list.isEmpty()) tillNext() else 0L))
    }

    private fun history(q: Map<String, String>, include: Include): Answer {
        val teamsOf = setOf(q["home_team"], q["away_team"])
        val from = q["from"]?.toLongOrNull() ?: Long.MAX_VALUE
        val list = store.matches.values.filter { setOf(it.homeId, it.awayId) == teamsOf && store.clock(it).finished && it.start < from }
            .sortedByDescending { it.start }.take(q.int("count", 20).coerceAtLeast(0))
        return ok(list.map { include.match(it); matchEntity(it) }, include)
    }

    private fun teaser(q: Map<String, String>, include: Include): Answer {
        val count = q.int("count", 4)
        val now = store.now()
        val all = store.matches.values.sortedBy { it.start }
        val live = all.filter { store.clock(it).state == "31" }.take(q.int("count_live", 2))
        val upcoming = all.filter { !store.clock(it).started }
        val soon = upcoming.filter { it.start - now <= q.int("hour_range", 24) * 3600L }
        val picked = (live + soon + upcoming + all.filter { store.clock(it).finished }.reversed()).distinct().take(count)
        return ok(picked.map { include.match(it); matchEntity(it) }, include)
    }

    fun matchEntity(m: Match): Map<String, Any?> {
        val c = store.clock(m)
        val (h, a) = store.score(m)
        return linkedMapOf("id" to m.id, "tournament_id" to m.tournamentId, "state" to c.state,
            "status" to mapOf("id" to c.status, "name" to c.statusName), "time" to m.start, "minute" to c.minute, "minute_extra" to c.extra,
            "bets_count" to store.bets.values.count { it.odd.matchId == m.id },
            "home_team" to mapOf("team_id" to m.homeId, "score" to h, "penalty_win" to 0),
            "away_team" to mapOf("team_id" to m.awayId, "score" to a, "penalty_win" to 0),
            "odds_ids" to m.odds.map { it.id })
    }

    fun oddsEntity(o: Odd): Map<String, Any?> = linkedMapOf("id" to o.id, "match_id" to o.matchId, "bookmaker_id" to "default",
        "disabled" to store.oddDisabled(o), "full_name" to o.fullName, "name" to o.name, "line" to mapOf("name" to o.lineName, "type" to o.lineType),
        "link" to null, "order" to o.order, "rate" to o.rate, "time" to o.mtime, "type" to o.type)

    fun tournamentEntity(t: Tournament): Map<String, Any?> = linkedMapOf("id" to t.id, "name" to t.name, "logo" to null, "tag" to t.tag,
        "priority" to t.priority, "country" to listOf(store.countries[t.countryId]!!.let { mapOf("id" to it.id, "name" to it.name) }))

    fun playerEntity(p: Player): Map<String, Any?> = linkedMapOf("id" to p.id, "alt_name" to p.last, "amplua" to p.amplua, "avatar" to null,
        "first_name" to p.first, "last_name" to p.last, "full_name" to p.fullName,
        "flag" to listOf(store.countries[p.countryId]!!.let { mapOf("id" to it.id, "name" to it.name) }), "number" to p.number, "tag_id" to 0)

    // ---- favourites and search

    private fun page(list: List<String>, q: Map<String, String>) = list.drop(q.int("offset", 0).coerceAtLeast(0)).take(q.int("count", 1000).coerceAtLeast(0))

    private fun favoriteEntity(entry: String, include: Include): Map<String, Any?> {
        val kind = entry.substringBefore('-')
        val id = entry.substringAfter('-')
        when (kind) {
            "team" -> include.teams.add(id)
            "tournament" -> include.tournaments.add(id)
            "user" -> include.users.add(id)
            "match" -> store.matches[id]?.let { include.match(it, nested = true) }
        }
        return linkedMapOf("id" to entry, "${kind}_id" to id)
    }

    private fun changeFavorites(req: Req): Answer {
        val user = store.userOf(req.bearer) ?: return Answer(401, mapOf("error" to "unauthorized"))
        val body = req.json()
        val include = Include(body.getAsJsonArray("include")?.joinToString(",") { it.asString })
        val data = body.getAsJsonArray("data")?.firstOrNull()?.asJsonObject ?: return Answer(400, mapOf("error" to "data"))
        fun key(k: String) = data[k]?.takeUnless { it.isJsonNull }?.asString
        val set = store.favorites.getOrPut(user.id) { LinkedHashSet() }
        val entry = if (req.method == "POST") {
            val kind = listOf("team", "user", "match", "tournament").firstOrNull { key("${it}_id") != null } ?: return Answer(400, mapOf("error" to "data"))
            val id = key("${kind}_id")!!
            val exists = when (kind) { "team" -> store.teams; "user" -> store.users; "match" -> store.matches; else -> store.tournaments }.containsKey(id)
            if (!exists || kind == "user" && id == user.id) return Answer(400, mapOf("error" to "bad $kind"))
            "$kind-$id".also { set.add(it) }
        } else {
            val id = key("id") ?: return Answer(400, mapOf("error" to "data"))
            if (!set.remove(id)) return Answer(404, mapOf("error" to "not a favourite"))
            id
        }
        return ok(listOf(favoriteEntity(entry, include)), include)
    }

    private fun search(q: Map<String, String>, include: Include): Answer {
        val text = (q["text"] ?: "").trim().lowercase()
        val types = (q["type"] ?: "team,tournament,user").split(',').map { it.trim() }
        val hits = ArrayList<String>()
        if ("team" in types) store.teams.values.filter { text in it.name.lowercase() }.forEach { hits.add("team-${it.id}") }
        if ("tournament" in types) store.tournaments.values.filter { text in it.name.lowercase() }.forEach { hits.add("tournament-${it.id}") }
        if ("user" in types) store.users.values.filter { text in it.name.lowercase() && "banned" !in it.roles }.forEach { hits.add("user-${it.id}") }
        return ok(page(hits, q).map { favoriteEntity(it, include) }, include)
    }

    // ---- uploads

    private fun upload(req: Req): Answer {
        val type = req.headers("Content-Type")?.toMediaTypeOrNull() ?: return Answer(400, mapOf("error" to "multipart"))
        val boundary = type.parameter("boundary") ?: return Answer(400, mapOf("error" to "multipart"))
        var file: Pair<String, ByteArray>? = null
        var bucket: String? = null
        MultipartReader(Buffer().write(req.body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (name == "file") file = (part.headers["Content-Type"] ?: "application/octet-stream") to bytes
                if (name == "bucket") bucket = String(bytes)
            }
        }
        val image = file?.takeIf { it.second.isNotEmpty() } ?: return Answer(400, mapOf("error" to "file"))
        val id = "img" + store.id() + (bucket?.let { "-$it" } ?: "")
        store.images[id] = image
        return Answer(200, mapOf("result" to mapOf("id" to id)))
    }

    /** Side-loaded objects: what the results reference, given out for the kinds the request names. */
    inner class Include(wanted: String?) {
        private val kinds = wanted?.split(',')?.map { it.trim() }?.toSet() ?: emptySet()
        val teams = LinkedHashSet<String>()
        val matches = LinkedHashSet<String>()
        val odds = LinkedHashSet<String>()
        val tournaments = LinkedHashSet<String>()
        val players = LinkedHashSet<String>()
        val users = LinkedHashSet<String>()

        fun match(m: Match, nested: Boolean = false) {
            if (nested) matches.add(m.id)
            teams.add(m.homeId); teams.add(m.awayId)
            tournaments.add(m.tournamentId)
            m.odds.forEach { odds.add(it.id) }
        }

        private fun has(vararg k: String) = k.any { it in kinds }

        fun toJson(): Map<String, Any> {
            val out = LinkedHashMap<String, Any>()
            if (has("team", "match.team")) out["team"] = teams.mapNotNull { store.teams[it] }.map { mapOf("id" to it.id, "name" to it.name, "logo" to null) }
            if (has("match")) out["match"] = matches.mapNotNull { store.matches[it] }.map { matchEntity(it) }
            if (has("odds")) out["odds"] = odds.mapNotNull { store.odds[it] }.map { oddsEntity(it) }
            if (has("tournament")) out["tournament"] = tournaments.mapNotNull { store.tournaments[it] }.map { tournamentEntity(it) }
            if (has("player_team")) out["player_team"] = players.mapNotNull { store.players[it] }.map {
                mapOf("id" to it.id, "player_id" to it.id, "team_id" to it.teamId, "number" to it.number, "amplua" to it.amplua)
            }
            if (has("player", "player_team.player")) out["player"] = players.mapNotNull { store.players[it] }.map { playerEntity(it) }
            if (has("user")) out["user"] = users.mapNotNull { store.users[it] }.map {
                mapOf("id" to it.id, "name" to it.name, "avatar" to it.avatar, "roi" to store.stat(it).roi)
            }
            return out
        }
    }

    companion object {
        val REST_HOSTS = setOf("api.host-one.example", "api.dev.host-one.example", "api.sportsportal.example")
        const val NOTIFY = "/notifyapi/v1/com.example.app/YOUR_NOTIFY_APP_KEY"
    }
}
