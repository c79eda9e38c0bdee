#!/usr/bin/env python3
"""A stand-in for the JIRA server, for trying and testing NorteRex; it is no part of the program.

Answers the REST v2 calls the JIRA client makes from the data file (kept in memory, so a transition
resolves an issue for later calls), with basic authentication, on 127.0.0.1 only.

    python3 stubs/jira/jira_stub.py [--port 8089] [--page-size 50] [--data stubs/jira/data.json]
"""
import argparse, base64, json, os, re, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

CLAUSE = re.compile(r'^(\w+)\s*(!=|=|not\s+in|in|is\s+not|is)\s*(.+)$', re.I)


class JqlError(Exception):
    pass


def issue_json(data, issue):
    status = issue['status']
    resolution = next((r for r in data['resolutions'] if r['id'] == issue['resolution']), None)
    versions = data['projects'][project_of(issue)]
    return {'id': str(10000 + data['issues'].index(issue)), 'key': issue['key'],
            'fields': {'project': {'key': project_of(issue)}, 'summary': issue['summary'],
                       'issuetype': {'id': issue['type']}, 'status': {'id': status, 'name': data['statuses'][status]},
                       'resolution': resolution, 'assignee': None,
                       'fixVersions': [v for v in versions if v['id'] in issue['fixVersions']]}}


def project_of(issue):
    return issue['key'].split('-')[0]


def field_value(data, issue, field):
    if field == 'project':
        return project_of(issue)
    if field == 'status':
        return data['statuses'][issue['status']]
    if field == 'resolution':
        return next((r['name'] for r in data['resolutions'] if r['id'] == issue['resolution']), None)
    raise JqlError("Field '%s' does not exist or you do not have permission to view it." % field)


def search(data, jql):
    """Supports clauses joined by AND: project/status/resolution with =, !=, in, not in, is (not) EMPTY;
    'Unresolved' stands for no resolution; then optionally ORDER BY key [ASC|DESC]."""
    parts = re.split(r'\s+order\s+by\s+', jql.strip(), flags=re.I)
    clauses = [c for c in re.split(r'\s+and\s+', parts[0], flags=re.I) if c.strip()]
    issues = list(data['issues'])
    for clause in clauses:
        match = CLAUSE.match(clause.strip())
        if not match:
            raise JqlError("Error in the JQL Query: cannot parse '%s'." % clause)
        field, op, value = match.group(1).lower(), ' '.join(match.group(2).lower().split()), match.group(3).strip()
        values = value[1:-1].split(',') if value.startswith('(') else [value]
        values = [v.strip().strip('"').lower() for v in values]
        values = [None if v in ('unresolved', 'empty', 'null') else v for v in values]
        wanted = op in ('=', 'in', 'is')
        issues = [i for i in issues if (((field_value(data, i, field) or '').lower() or None) in values) == wanted]
    if len(parts) > 1:
        order = parts[1].split()
        if order[0].lower() != 'key':
            raise JqlError("Error in the JQL Query: cannot order by '%s'." % order[0])
        number = lambda i: (project_of(i), int(i['key'].split('-')[1]))
        issues.sort(key=number, reverse=len(order) > 1 and order[1].lower() == 'desc')
    return issues


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body=None):
        text = json.dumps(body).encode() if body is not None else b''
        self.send_response(code)
        if body is not None:
            self.send_header('Content-Type', 'application/json;charset=UTF-8')
        self.send_header('Content-Length', str(len(text)))
        self.end_headers()
        self.wfile.write(text)

    def error(self, code, message):
        self.answer(code, {'errorMessages': [message], 'errors': {}})

    def user(self):
        header = self.headers.get('Authorization', '')
        if not header.startswith('Basic '):
            return None
        name, _, password = base64.b64decode(header[6:]).decode().partition(':')
        return name if self.server.data['users'].get(name) == password else None

    def do_GET(self):
        self.handle_call('GET')

    def do_POST(self):
        self.handle_call('POST')

    def handle_call(self, method):
        data = self.server.data
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        user = self.user()
        if user is None:
            return self.error(401, 'You are not authenticated. Authentication required to perform this operation.')
        path = url.path.rstrip('/')
        if path == '/rest/auth/1/session':
            return self.answer(200, {'self': 'http://%s:%d%s' % (self.server.server_address + (path,)), 'name': user})
        match = re.match(r'^/rest/api/2/(.*)$', path)
        route = match.group(1) if match else ''
        issue = re.match(r'^issue/([A-Z]+-\d+)(/transitions)?$', route)
        if issue:
            found = next((i for i in data['issues'] if i['key'] == issue.group(1)), None)
            if found is None:
                return self.error(404, 'Issue Does Not Exist')
            if not issue.group(2):
                return self.answer(200, issue_json(data, found))
            if method == 'GET':
                open_issue = found['resolution'] is None
                return self.answer(200, {'transitions': [{'id': '5', 'name': 'Resolve Issue', 'to': {'id': '5'}}] if open_issue else []})
            return self.transition(found)
        versions = re.match(r'^project/([A-Z]+)/versions$', route)
        if versions:
            if versions.group(1) not in data['projects']:
                return self.error(404, "No project could be found with key '%s'." % versions.group(1))
            return self.answer(200, data['projects'][versions.group(1)])
        if route == 'resolution':
            return self.answer(200, data['resolutions'])
        if route == 'search':
            start = int(query.get('startAt', ['0'])[0])
            size = min(int(query.get('maxResults', [self.server.page_size])[0]), self.server.page_size)
            try:
                found = search(data, query.get('jql', [''])[0])
            except JqlError as e:
                return self.error(400, str(e))
            page = [issue_json(data, i) for i in found[start:start + size]]
            return self.answer(200, {'startAt': start, 'maxResults': size, 'total': len(found), 'issues': page})
        return self.error(404, 'Not found: ' + url.path)

    def transition(self, issue):
        length = int(self.headers.get('Content-Length', '0'))
        body = json.loads(self.rfile.read(length) or b'{}')
        if body.get('transition', {}).get('id') != '5' or issue['resolution'] is not None:
            return self.error(400, "It seems that you have tried to perform a workflow operation that is not valid.")
        fields = body.get('fields', {})
        resolution = (fields.get('resolution') or {}).get('id')
        if resolution not in [r['id'] for r in self.server.data['resolutions']]:
            return self.answer(400, {'errorMessages': [], 'errors': {'resolution': 'Resolution is required.'}})
        issue['status'], issue['resolution'] = '5', resolution
        issue['fixVersions'] = [v['id'] for v in fields.get('fixVersions', [])]
        self.answer(204)

    def log_message(self, format, *args):
        sys.stderr.write('jira stand-in: %s\n' % (format % args))


def main():
    parser = argparse.ArgumentParser(description='Stand-in for the JIRA server (no part of NorteRex).')
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--page-size', type=int, default=50)
    parser.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'))
    args = parser.parse_args()
    server = HTTPServer(('127.0.0.1', args.port), Handler)
    with open(args.data, encoding='utf-8') as f:
        server.data = json.load(f)
    server.page_size = args.page_size
    print('JIRA stand-in on http://127.0.0.1:%d/' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
