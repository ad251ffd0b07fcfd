// Stand-in for the app's backend: GraphQL over HTTP and the graphql-ws chat subscription, executed by graphql-java over the Store.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import graphql.ExecutionInput
import graphql.ExecutionResult
import graphql.GraphQL
import graphql.GraphqlErrorBuilder
import graphql.execution.DataFetcherResult
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class Graph(private val store: Store, schema: String) {
    private val graphql: GraphQL
    /** Open graphql-ws sockets, kept alive with "ka". */
    val sockets = LinkedHashSet<WebSocket>()

    private fun DataFetchingEnvironment.viewer(): User? = graphQlContext.get<User>("viewer")
    private fun DataFetchingEnvironment.me(): User = viewer() ?: throw BizError("unauthorized")
    private fun DataFetchingEnvironment.str(name: String): String? = getArgument<Any?>(name)?.toString()
    private fun DataFetchingEnvironment.int(name: String): Int? = getArgument<Number?>(name)?.toInt()
    private fun DataFetchingEnvironment.input(name: String): Map<String, Any?> = getArgument<Map<String, Any?>>(name)!!

    /** A fetcher whose BizError becomes a GraphQL error carrying extensions.code (and new_rate), as the app reads them. */
    private fun f(body: (DataFetchingEnvironment) -> Any?) = DataFetcher<Any?> { env ->
        try {
            body(env)
        } catch (e: BizError) {
            DataFetcherResult.newResult<Any?>().error(GraphqlErrorBuilder.newError(env).message(e.code)
                .extensions(mapOf<String, Any>("code" to e.code) + e.extra).build()).build()
        }
    }

    init {
        val wiring = RuntimeWiring.newRuntimeWiring()
            .type("Query") { t ->
                t.dataFetcher("validateToken", f { env ->
                    val token = env.str("token")!!
                    val user = store.userOf(token) ?: throw BizError("invalid_token")
                    mapOf("session" to mapOf("userID" to user.id, "token" to token), "profile" to profile(user, env.viewer() ?: user),
                        "accounts" to store.accountsOf(user.id).map { account(it) })
                })
                t.dataFetcher("userProfile", f { env -> store.users[env.str("id")]?.let { profile(it, env.viewer()) } })
                t.dataFetcher("userCanRefund", f { env -> store.users[env.str("userID")]?.let { it.balance < Store.REFUND_BELOW } ?: false })
                t.dataFetcher("userEvents", f { env ->
                    val ids = env.viewer()?.let { store.userEvents.remove(it.id) } ?: listOf<String>()
                    mapOf("events" to ids.mapNotNull { store.bets[it] }.map { bet(it, env.viewer()) })
                })
                t.dataFetcher("bets", f { env ->
                    val matchIds = env.getArgument<List<String>?>("matchIDs")
                    val userIds = env.getArgument<List<String>?>("userIDs")
                    val list = newest().filter { b ->
                        (matchIds == null || b.odd.matchId in matchIds) && (userIds == null || b.userId in userIds) &&
                            (env.getArgument<Boolean?>("hasDescription") != true || !b.description.isNullOrBlank())
                    }
                    betsPage(list, env)
                })
                t.dataFetcher("betsSmartFeed", f { env ->
                    val closed = env.getArgument<Boolean?>("isClosed")
                    val matchId = env.str("matchID")
                    var list = newest().filter { (closed == null || it.isClosed == closed) && (matchId == null || it.odd.matchId == matchId) }
                    // testID picks the feed's order: "1" the most liked first, any other the newest first.
                    if (env.str("testID") == "1") list = list.sortedByDescending { it.likes.size }
                    betsPage(list, env)
                })
                t.dataFetcher("betsSubscriptionsFeed", f { env ->
                    val followed = env.viewer()?.let { v -> store.favorites[v.id]?.filter { it.startsWith("user-") }?.map { it.removePrefix("user-") } }
                        ?: listOf()
                    betsPage(newest().filter { it.userId in followed && (env.getArgument<Boolean?>("hasDescription") != true || !it.description.isNullOrBlank()) }, env)
                })
                t.dataFetcher("bet", f { env -> store.bets[env.str("id")]?.let { bet(it, env.viewer()) } })
                t.dataFetcher("commentsList", f { env ->
                    commentsPage(env.str("objectClass")!!, env.str("objectID")!!, env.str("order")!!, env.int("first")!!, env.str("after"), env.viewer())
                })
                t.dataFetcher("post", f { env -> store.posts[env.str("id")]?.let { post(it) } })
                t.dataFetcher("postsList", f { env ->
                    val section = env.str("section")
                    page(store.posts.values.filter { section == null || it.section == section }.sortedByDescending { it.ctime }, { it.id },
                        env.int("first")!!, env.str("after"), null) { post(it) }
                })
                t.dataFetcher("chatMessages", f { env ->
                    val key = env.str("chatType") + ":" + env.str("chatId")
                    page(store.chat.values.filter { it.chat == key }.reversed(), { it.id }, env.int("first")!!, env.str("after"), null) { chat(it) }
                })
                t.dataFetcher("userRating", f { env ->
                    val stats = store.rating(env.str("type")!!, env.str("year"), env.str("month"))
                    val viewer = env.viewer()
                    val rows = stats.mapIndexed { i, s -> ratingStat(s, i + 1, viewer) }
                    mapOf("viewerRatingStat" to stats.indexOfFirst { it.user === viewer }.takeIf { it >= 0 }?.let { rows[it] }, "all" to rows)
                })
                t.dataFetcher("search", f { env ->
                    val text = env.str("query")!!.trim().lowercase()
                    val viewer = env.viewer()
                    val list: List<Map<String, Any?>> = when (env.str("type")) {
                        "USER" -> store.users.values.filter { text in it.name.lowercase() && "banned" !in it.roles }.map { user(it, viewer) }
                        "TEAM" -> store.teams.values.filter { text in it.name.lowercase() }.map { team(it, viewer) }
                        "TOURNAMENT" -> store.tournaments.values.filter { text in it.name.lowercase() }.map { tournament(it, viewer) }
                        else -> store.matches.values.filter { m ->
                            listOf(store.teams[m.homeId]!!.name, store.teams[m.awayId]!!.name, store.tournaments[m.tournamentId]!!.name).any { text in it.lowercase() }
                        }.sortedBy { kotlin.math.abs(it.start - store.now()) }.map { match(it, viewer) }
                    }
                    mapOf("list" to list.take(env.int("first")!!.coerceAtLeast(0)))
                })
            }
            .type("Mutation") { t ->
                t.dataFetcher("authByEmail", f { env -> auth(store.signIn(env.str("email")!!, env.str("password")!!)) })
                t.dataFetcher("signUpByEmail", f { env -> auth(store.signUp(env.str("email")!!, env.str("password")!!)) })
                t.dataFetcher("authByGoogle", f { env -> auth(store.socialSignIn("google", env.str("token")!!)) })
                t.dataFetcher("authByFacebook", f { env -> auth(store.socialSignIn("facebook", env.str("token")!!)) })
                t.dataFetcher("authByVk", f { env -> auth(store.socialSignIn("vk", env.str("token")!!)) })
                t.dataFetcher("forgotPassword", f { env ->
                    store.passwordResets.add(store.emailAccount(env.str("email")!!).id)
                    mapOf("success" to true)
                })
                t.dataFetcher("sendEmailConfirmationToken", f { env ->
                    // No mail leaves this machine: the confirmation is taken as followed at once.
                    store.emailAccount(env.str("email")!!).confirmed = true
                    mapOf("success" to true)
                })
                t.dataFetcher("updateUserProfile", f { env ->
                    val input = env.input("userProfile")
                    val user = env.me()
                    if (input["id"]?.toString() != user.id) throw BizError("forbidden")
                    (input["name"] as String?)?.trim()?.let { if (it.isEmpty()) throw BizError("invalid_name") else user.name = it }
                    if (input.containsKey("about")) user.about = (input["about"] as String?)?.trim()?.takeIf { it.isNotEmpty() }
                    (input["avatar"] as String?)?.let { user.avatar = if (it.startsWith("https://")) it else if (store.images.containsKey(it)) IMAGES + it else throw BizError("invalid_avatar") }
                    (input["locale"] as String?)?.let { user.locale = it }
                    profile(user, user)
                })
                t.dataFetcher("userRefund", f { env -> env.me().let { store.refund(it); mapOf("profile" to profile(it, it)) } })
                t.dataFetcher("betMutations", f { mapOf<String, Any>() })
                t.dataFetcher("like", f { env -> like(env, true) })
                t.dataFetcher("unlike", f { env -> like(env, false) })
                t.dataFetcher("addComment", f { env ->
                    val input = env.input("comment")
                    val user = env.me()
                    val objectClass = input["objectClass"].toString()
                    val objectId = input["objectID"].toString()
                    val exists = when (objectClass) { "BET" -> store.bets.containsKey(objectId); "POST" -> store.posts.containsKey(objectId); else -> false }
                    if (!exists) throw BizError("not_found")
                    val text = input["text"].toString().trim().take(2000)
                    if (text.isEmpty()) throw BizError("empty_text")
                    val parent = input["parentId"]?.toString()?.let { p -> store.comments[p]?.takeIf { it.objectId == objectId } ?: throw BizError("not_found") }
                    val c = Comment(store.id(), objectClass, objectId, user.id, text, store.now(), parent?.id)
                    store.comments[c.id] = c
                    comment(c, user)
                })
                t.dataFetcher("addChatMessage", f { env ->
                    val input = env.input("message")
                    chat(store.addChatMessage(env.me(), input["chatType"].toString() + ":" + input["chatId"], input["text"].toString(), input["parentId"]?.toString()))
                })
                t.dataFetcher("createComplaint", f { env ->
                    val input = env.input("complaint")
                    val id = store.id()
                    store.complaints.add(input + mapOf("id" to id, "user" to env.me().id))
                    mapOf("complaint" to mapOf("id" to id, "type" to input["type"]))
                })
            }
            .type("BetMutations") { t ->
                t.dataFetcher("create", f { env ->
                    val input = env.input("bet")
                    val user = env.me()
                    bet(store.placeBet(user, input["oddsID"].toString(), (input["amount"] as Number).toDouble(), (input["rate"] as Number).toDouble(),
                        input["description"] as String?, input["parentID"]?.toString(), input["isClosed"] == true), user)
                })
            }
            .type("Post") { t ->
                t.dataFetcher("comments", f { env ->
                    commentsPage("POST", env.getSource<Map<String, Any?>>()!!["id"].toString(), env.str("order")!!, env.int("first")!!, null, env.viewer())
                })
            }
            .type("UserRating") { t -> t.dataFetcher("rankings", f { env -> (env.getSource<Map<String, Any?>>()!!["all"] as List<*>).take(env.int("first")!!.coerceAtLeast(0)) }) }
            .type("Subscription") { t ->
                t.dataFetcher("chat", f { env ->
                    val chatId = env.str("chatId")!!
                    val key = env.str("chatType") + ":" + chatId
                    ChatFeed(key) { mapOf("chatId" to chatId, "type" to "CHAT_MESSAGE", "value" to chat(it)) }
                })
            }
            .type("SearchItem") { t -> t.typeResolver { env -> env.schema.getObjectType(env.getObject<Map<String, Any?>>()["__kind"] as String) } }
            .build()
        graphql = GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(SchemaParser().parse(schema), wiring)).build()
    }

    // ---- the objects as the schema's types, for the viewer asking

    private fun newest() = store.bets.values.sortedWith(compareByDescending<Bet> { it.ctime }.thenByDescending { it.id.toInt() })

    private fun user(u: User, viewer: User?): Map<String, Any?> {
        val s = store.stat(u)
        return mapOf("__kind" to "User", "id" to u.id, "name" to u.name, "roi" to s.roi, "avatar" to u.avatar, "winRate" to s.winRate,
            "betsForm" to s.settled.sortedByDescending { it.settled }.take(5).map { mapOf("state" to it.state) },
            "viewerHasInFavorites" to store.isFavorite(viewer?.id, "user", u.id))
    }


    private fun profile(u: User, viewer: User?): Map<String, Any?> {
        val s = store.stat(u)
        return mapOf("id" to u.id, "name" to u.name, "avatar" to u.avatar, "about" to u.about, "roi" to s.roi, "winRate" to s.winRate,
            "rank" to store.rank(u), "subscribersCount" to store.followers(u.id).size,
            "subscribedCount" to (store.favorites[u.id]?.count { it.startsWith("user-") } ?: 0), "balance" to round2(u.balance),
            "hasRoles" to listOf("moderator", "pro", "user", "merchant", "banned").associateWith { it in u.roles || it == "user" && "banned" !in u.roles },
            "viewerHasPaidSubscription" to false, "viewerHasInFavorites" to store.isFavorite(viewer?.id, "user", u.id))
    }

    private fun account(a: Account) = mapOf("id" to a.id, "type" to a.type, "confirmed" to a.confirmed)

    private fun auth(r: Triple<User, String, Boolean>) = mapOf("session" to mapOf("userID" to r.first.id, "token" to r.second),
        "profile" to profile(r.first, r.first), "accounts" to store.accountsOf(r.first.id).map { account(it) }, "created" to r.third)

    private fun team(t: Team, viewer: User?) = mapOf("__kind" to "Team", "id" to t.id, "name" to t.name, "logo" to null,
        "viewerHasInFavorites" to store.isFavorite(viewer?.id, "team", t.id))

    private fun tournament(t: Tournament, viewer: User?) = mapOf("__kind" to "Tournament", "id" to t.id, "name" to t.name,
        "countries" to listOf(store.countries[t.countryId]!!.let { mapOf("id" to it.id, "name" to it.name) }), "logo" to null,
        "viewerHasInFavorites" to store.isFavorite(viewer?.id, "tournament", t.id))

    private fun odds(o: Odd) = mapOf("id" to o.id, "line" to mapOf("type" to o.lineType, "name" to o.lineName), "type" to o.type, "rate" to o.rate,
        "mtime" to o.mtime, "link" to null, "name" to o.name, "fullName" to o.fullName)

    private fun match(m: Match, viewer: User?): Map<String, Any?> {
        val c = store.clock(m)
        val (h, a) = store.score(m)
        fun side(team: String, score: Int) = mapOf("team" to team(store.teams[team]!!, viewer), "score" to if (c.started) score else null, "penaltyWin" to false)
        return mapOf("__kind" to "Match", "id" to m.id, "startTime" to m.start, "minute" to if (c.started) c.minute else null,
            "minuteExtra" to if (c.extra > 0) c.extra else null, "stageName" to m.stage,
            "betsCount" to store.bets.values.count { it.odd.matchId == m.id }, "awayTeam" to side(m.awayId, a), "homeTeam" to side(m.homeId, h),
            "state" to when { c.finished -> "FINISHED"; c.started -> "LIVE"; else -> "NOT_STARTED" },
            "tournament" to tournament(store.tournaments[m.tournamentId]!!, viewer), "oddsList" to m.odds.map { odds(it) },
            "viewerHasInFavorites" to store.isFavorite(viewer?.id, "match", m.id))
    }

    /**
     * A closed forecast of a merchant shows its pick only to paying subscribers; these subscriptions are bought
     * on the web, which has no stand-in, so here only its author sees it.
     */
    private fun bet(b: Bet, viewer: User?): Map<String, Any?> {
        val author = store.users[b.userId]!!
        val walled = b.isClosed && viewer !== author
        return mapOf("id" to b.id, "user" to user(author, viewer), "odds" to if (walled) null else odds(b.odd),
            "match" to match(store.matches[b.odd.matchId]!!, viewer), "name" to if (walled) "" else b.odd.name,
            "fullName" to if (walled) "" else b.odd.fullName, "amount" to b.amount, "description" to if (walled) null else b.description,
            "rate" to b.rate, "ctime" to b.ctime, "state" to b.state, "amountWin" to b.amountWin, "likesCount" to b.likes.size,
            "commentsCount" to store.comments.values.count { it.objectClass == "BET" && it.objectId == b.id }, "repeatsCount" to b.repeats,
            "sharesCount" to 0, "sponsored" to false, "wasLiked" to (viewer != null && viewer.id in b.likes), "isClosed" to b.isClosed,
            "isPaywalled" to walled)
    }

    private fun comment(c: Comment, viewer: User?, parent: Boolean = true): Map<String, Any?> = mapOf("id" to c.id, "text" to c.text,
        "ctime" to c.ctime, "isBanned" to false, "user" to store.users[c.userId]?.let { user(it, viewer) },
        "parentComment" to if (parent) c.parentId?.let { store.comments[it] }?.let { comment(it, viewer, false) } else null)

    private fun chat(m: ChatMessage, parent: Boolean = true): Map<String, Any?> = mapOf("id" to m.id, "text" to m.text, "ctime" to m.ctime,
        "isBanned" to false, "user" to user(store.users[m.userId]!!, null),
        "parentMessage" to if (parent) m.parentId?.let { store.chat[it] }?.let { chat(it, false) } else null)

    private fun post(p: Post) = mapOf("id" to p.id, "title" to p.title, "image" to null, "html" to p.html, "ctime" to p.ctime,
        "commentsCount" to store.comments.values.count { it.objectClass == "POST" && it.objectId == p.id }, "disableComments" to p.disableComments)

    private fun ratingStat(s: Stat, rank: Int, viewer: User?) = mapOf("user" to user(s.user, viewer), "rank" to rank, "roi" to s.roi,
        "winRate" to s.winRate, "betsCount" to s.settled.size)

    // ---- pages: after a cursor (an item's id; "" is the start) or an offset; the app reads endCursor as non-null,
    // so an empty page gives back the cursor it was asked from

    private fun <T> page(list: List<T>, id: (T) -> String, first: Int, after: String?, offset: Int?, map: (T) -> Any?): Map<String, Any?> {
        val from = when {
            !after.isNullOrEmpty() -> list.indexOfFirst { id(it) == after } + 1
            else -> (offset ?: 0).coerceAtLeast(0)
        }
        val items = if (from <= 0 && !after.isNullOrEmpty()) listOf() else list.drop(from).take(first.coerceAtLeast(0))
        val end = from + items.size
        return mapOf("list" to items.map(map), "pageInfo" to mapOf("totalCount" to list.size, "hasNextPage" to (end < list.size),
            // The app reads endCursor as never null: an empty page leaves the cursor where it was.
            "endCursor" to (items.lastOrNull()?.let(id) ?: after ?: "")))
    }

    private fun betsPage(list: List<Bet>, env: DataFetchingEnvironment) =
        page(list, { it.id }, env.int("first") ?: 20, env.str("after"), env.int("offset")) { bet(it, env.viewer()) }

    private fun commentsPage(objectClass: String, objectId: String, order: String, first: Int, after: String?, viewer: User?): Map<String, Any?> {
        val list = store.comments.values.filter { it.objectClass == objectClass && it.objectId == objectId }.sortedBy { it.ctime }
        return page(if (order == "NEW") list.reversed() else list, { it.id }, first, after, null) { comment(it, viewer) }
    }

    private fun like(env: DataFetchingEnvironment, on: Boolean): Map<String, Any?> {
        val user = env.me()
        val bet = store.bets[env.str("objectID")] ?: throw BizError("not_found")
        if (on) bet.likes.add(user.id) else bet.likes.remove(user.id)
        return mapOf("objectClass" to env.str("objectClass"), "objectID" to bet.id)
    }

    // ---- execution

    fun execute(body: JsonObject, viewer: User?): ExecutionResult {
        val variables = body["variables"]?.takeIf { it.isJsonObject }?.let { plain(it) as Map<String, Any?> } ?: mapOf()
        return graphql.execute(ExecutionInput.newExecutionInput(body["query"]?.asString ?: "")
            .operationName(body["operationName"]?.takeIf { it.isJsonPrimitive }?.asString).variables(variables)
            .graphQLContext(if (viewer != null) mapOf("viewer" to viewer) else mapOf<String, Any>()).build())
    }

    /** The result as sent: every error carries an extensions map, which the app casts without a check. */
    fun spec(result: ExecutionResult): Map<String, Any?> {
        val spec = LinkedHashMap(result.toSpecification())
        (spec["errors"] as List<*>?)?.let { errors ->
            spec["errors"] = errors.map { e -> LinkedHashMap(e as Map<String, Any?>).also { it.putIfAbsent("extensions", mapOf("code" to "error")) } }
        }
        return spec
    }

    fun http(req: Req): Answer {
        // Only POST is answered here, with 405 for any other method, whereas the GraphQL over HTTP
        // convention also serves queries by GET with the query in the URL.
        if (req.method != "POST") return Answer(405, mapOf("errors" to listOf(mapOf("message" to "POST only", "extensions" to mapOf("code" to "method")))))
        return Answer(200, spec(execute(req.json(), store.userOf(req.bearer))))
    }

    private fun plain(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.entrySet().associate { (k, v) -> k to plain(v) }
        e.isJsonArray -> e.asJsonArray.map { plain(it) }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> e.asBigDecimal.let { if (it.stripTrailingZeros().scale() <= 0) it.toLong() else it.toDouble() }
        else -> e.asString
    }

    /** New chat messages of one chat, given to a graphql-java subscription as they are added. */
    private inner class ChatFeed(private val chatKey: String, private val map: (ChatMessage) -> Any) : Publisher<Any> {
        override fun subscribe(subscriber: Subscriber<in Any>) {
            val pending = ArrayDeque<Any>()
            var demand = 0L
            var cancelled = false
            fun drain() {
                while (demand > 0 && pending.isNotEmpty() && !cancelled) { demand--; subscriber.onNext(pending.removeFirst()) }
            }
            val listener: (ChatMessage) -> Unit = { if (it.chat == chatKey) { pending.add(map(it)); drain() } }
            store.listeners.add(listener)
            subscriber.onSubscribe(object : Subscription {
                override fun request(n: Long) = synchronized(store) { demand = if (demand + n < 0) Long.MAX_VALUE else demand + n; drain() }
                override fun cancel() = synchronized(store) { cancelled = true; store.listeners.remove(listener); Unit }
            })
        }
    }

    /** The graphql-ws (subscriptions-transport-ws) protocol on the GraphQL hosts. */
    inner class Socket(private val token: String?) : WebSocketListener() {
        private val running = HashMap<String, Subscription>()

        private fun send(ws: WebSocket, type: String, id: String? = null, payload: Any? = null) {
            ws.send(Server.json(linkedMapOf("type" to type, "id" to id, "payload" to payload).filterValues { it != null }))
        }

        override fun onMessage(webSocket: WebSocket, text: String) { synchronized(store) { command(webSocket, text) } }

        private fun command(webSocket: WebSocket, text: String) {
            val msg = runCatching { JsonParser().parse(text).asJsonObject }.getOrNull() ?: return send(webSocket, "connection_error")
            val id = msg["id"]?.takeIf { it.isJsonPrimitive }?.asString
            // A message of any other type gets no reply here, whereas a subscriptions-transport-ws
            // server answers an unknown type with an "error" message.
            when (msg["type"]?.asString) {
                "connection_init" -> { sockets.add(webSocket); send(webSocket, "connection_ack"); send(webSocket, "ka") }
                "start" -> {
                    if (id == null) return
                    val result = execute(msg.getAsJsonObject("payload") ?: JsonObject(), store.userOf(token))
                    val events = if (result.errors.isEmpty()) result.getData<Publisher<ExecutionResult>?>() else null
                    if (events == null) return send(webSocket, "error", id, spec(result)["errors"])
                    running.remove(id)?.cancel()
                    events.subscribe(object : Subscriber<ExecutionResult> {
                        override fun onSubscribe(s: Subscription) { running[id] = s; s.request(Long.MAX_VALUE) }
                        override fun onNext(t: ExecutionResult) = send(webSocket, "data", id, spec(t))
                        override fun onError(t: Throwable) = send(webSocket, "error", id, listOf(mapOf("message" to (t.message ?: "error"))))
                        override fun onComplete() = send(webSocket, "complete", id)
                    })
                }
                "stop" -> { running.remove(id)?.cancel(); send(webSocket, "complete", id) }
                "connection_terminate" -> { stopAll(webSocket); webSocket.close(1000, null) }
            }
        }

        private fun stopAll(ws: WebSocket) = synchronized(store) {
            running.values.forEach { it.cancel() }
            running.clear()
            sockets.remove(ws)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { stopAll(webSocket); webSocket.close(1000, null) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { stopAll(webSocket) }
    }

    companion object {
        const val IMAGES = "https://i.sportsportal.example/photo_booth/ru/web/v1/images/"
    }
}
