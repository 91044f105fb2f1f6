// Stand-in for the SHOUTcast directory servers: answers station searches, the genre list, tune-in
// playlists and logos from data.txt. Usage: node stubs/server.js [port]
const http = require('http'), fs = require('fs');

const genres = [], stations = [];
for (const f of fs.readFileSync(__dirname + '/data.txt', 'utf8').split('\n').map(line => line.split('|'))) {
    if (f[0] === 'G') {
        genres.push({id: +f[1], name: f[2], parentid: +f[3]});
    } else if (/^\d/.test(f[0])) {
        stations.push({id: +f[0], logo: f[1] === '1', genres: f[2].split(',').map(Number), name: f[3], mt: f[4] || 'audio/mpeg'});
    }
}

// genre id 0 is every genre; any other is that genre and its sub-genres
function inGenre(station, id) {
    return id === 0 || genres.some(g => (g.id === id || g.parentid === id) && station.genres.includes(g.id));
}

http.createServer((req, res) => {
    const url = new URL(req.url, 'http://' + req.headers.host), q = url.searchParams;
    const station = stations.find(s => s.id === +q.get('id'));
    if (url.pathname === '/sbin/tunein-station.pls' && station) {
        return res.end('[playlist]\nnumberofentries=1\nFile1=http://' + url.host + '/stream/' + station.id + '\nTitle1=' + station.name + '\n');
    }
    if (url.pathname.startsWith('/logo/')) {
        return res.end(fs.readFileSync(__dirname + '/logo.png'));
    }
    const response = {statusCode: 200, statusText: 'Ok'};
    if (!q.get('k') || q.get('f') !== 'json') {
        response.statusCode = 400;
        response.statusText = 'k and f=json are required';
    } else if (url.pathname === '/station/advancedsearch') {
        const [offset, count] = q.get('limit').split(',').map(Number);
        const list = stations.filter(s => s.mt === q.get('mt') && inGenre(s, +q.get('genre_id'))).slice(offset, offset + count);
        response.data = {stationlist: {station: list.map(s => {
            const json = {id: s.id, name: s.name, mt: s.mt};
            s.genres.forEach((id, i) => json[i ? 'genre' + (i + 1) : 'genre'] = genres.find(g => g.id === id).name);
            if (s.logo) {
                json.logo = 'http://' + url.host + '/logo/' + s.id + '.png';
            }
            return json;
        })}};
    } else if (url.pathname === '/genre/all') {
        response.data = {genrelist: {genre: genres.map(g => Object.assign({haschildren: genres.some(c => c.parentid === g.id),
            count: stations.filter(s => inGenre(s, g.id)).length}, g))}};
    } else {
        res.statusCode = 404;
    }
    res.setHeader('Content-Type', 'application/json');
    res.end(JSON.stringify({response: response}));
}).listen(+process.argv[2] || 18765, '127.0.0.1');
